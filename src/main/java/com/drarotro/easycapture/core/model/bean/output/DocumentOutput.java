package com.drarotro.easycapture.core.model.bean.output;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class DocumentOutput {
    public enum STATE {
        SENT, FAILED;
    }
    public DocumentOutput(String p0, DocumentOutput.STATE p1) { }
}
