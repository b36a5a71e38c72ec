package com.drarotro.easycapture.core.workflow.output;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;

public interface WorkflowOutput {
    boolean apply(DocumentBean bean) throws InterruptedException, ExecutionException, TimeoutException;
}
