package com.drarotro.easycapture.core.model.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class DocumentFileInfo {
    public DocumentFileInfo(String p0, long p1) { }
    public void setContentType(String p0) { }
}
