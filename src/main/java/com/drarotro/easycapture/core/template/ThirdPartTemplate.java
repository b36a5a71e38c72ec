package com.drarotro.easycapture.core.template;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;

public class ThirdPartTemplate {
    public String getId() { return null; }
    public List<DocIndexExtractor> getExtractors() { return null; }
    public boolean getIsDefault() { return false; }
    public DocumentType getDocumentType() { return null; }
}
