package com.drarotro.easycapture.core.model.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public enum DocumentState {
    ENTRY_DONE, DOCUMENT_FINAL, WORKFLOW_DONE, VIDEOCODAGE_DONE, SEND_IN_PROGRESS, REINTERPRETATION, DOCUMENT_TYPE_DONE;
}
