package com.drarotro.easycapture.core.template;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.part.AThirdPart;

public enum DocumentType {
    INVOICE, SALES_INVOICE;
    public AThirdPart.THIRD_PART_TYPE getPartType() { return null; }
}
