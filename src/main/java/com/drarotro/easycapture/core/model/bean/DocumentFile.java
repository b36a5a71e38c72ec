package com.drarotro.easycapture.core.model.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class DocumentFile {
    public InputStream getContent() throws IOException { return null; }
    public String getFilename() { return null; }
    public String getContentType() { return null; }
    public String getId() { return null; }
    public void setContent(InputStream p0) { }
    public long getFileSize() { return 0; }
}
