package com.drarotro.easycapture.core.model.part;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.template.DocumentType;

public abstract class AThirdPart {
    public enum STATUS_CORPORATE {
        STANDBY;
    }
    public enum THIRD_PART_TYPE {
        ;
    }
    public static AThirdPart.THIRD_PART_TYPE getTypeFromDocumentType(DocumentType p0) { return null; }
}
