package com.drarotro.easycapture.core.actors.messages;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.configuration.WorkflowConfiguration;
import com.drarotro.easycapture.core.model.bean.DocumentBean;

public class ParamsDocumentMessage {
    public File scannedFile;
    public WorkflowConfiguration workflowConfiguration;
    public long captureNumber;
    public ConcurrentLinkedQueue<com.drarotro.easycapture.core.model.bean.DocumentBean> resDocBeans;
    public boolean deleteScannedFileAfterPorcess;
    public int nbTry;
    public ParamsDocumentMessage(File scannedFile, ConcurrentLinkedQueue<DocumentBean> resDocBeans, boolean deleteScannedFileAfterPorcess, WorkflowConfiguration workflowConfiguration, long captureNumber, boolean prior) { }
}
