package com.drarotro.easycapture.core.model.output.dms;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.template.DocumentType;

public class DMSType {
    public DMSType(String id, String name, DocumentType documentType) { }
}
