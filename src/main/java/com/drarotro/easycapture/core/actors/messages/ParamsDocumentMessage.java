package com.drarotro.easycapture.core.actors.messages;

import com.drarotro.easycapture.core.configuration.WorkflowConfiguration;
import com.drarotro.easycapture.core.model.bean.DocumentBean;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Actor message: one file to capture, with the watch-folder configuration it came from. A prior
 * message (file sent in priority) is dequeued before the others by CapturePriorityMailbox.
 */
public class ParamsDocumentMessage {
    public File scannedFile;
    public WorkflowConfiguration workflowConfiguration;
    /** Capture (document) number given to the beans made from the file. */
    public long captureNumber;
    /** Where the beans made from the file are added; null when nobody waits for them. */
    public ConcurrentLinkedQueue<DocumentBean> resDocBeans;
    public boolean deleteScannedFileAfterPorcess;
    /** Number of tries already made after an OCR failure. */
    public int nbTry;
    public boolean prior;

    public ParamsDocumentMessage(File scannedFile, ConcurrentLinkedQueue<DocumentBean> resDocBeans, boolean deleteScannedFileAfterPorcess,
                                 WorkflowConfiguration workflowConfiguration, long captureNumber, boolean prior) {
        this.scannedFile = scannedFile;
        this.resDocBeans = resDocBeans;
        this.deleteScannedFileAfterPorcess = deleteScannedFileAfterPorcess;
        this.workflowConfiguration = workflowConfiguration;
        this.captureNumber = captureNumber;
        this.prior = prior;
    }

    @Override
    public String toString() {
        return "ParamsDocumentMessage[" + (scannedFile == null ? null : scannedFile.getName()) + ", prior=" + prior + ", try=" + nbTry + "]";
    }
}
