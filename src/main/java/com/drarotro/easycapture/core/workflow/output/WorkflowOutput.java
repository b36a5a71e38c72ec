package com.drarotro.easycapture.core.workflow.output;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import com.drarotro.easycapture.core.model.bean.DocumentBean;

/**
 * One way of sending a validated document out of the capture service (output folder, DMS).
 */
public interface WorkflowOutput {

    /**
     * Sends the document and records the result on the bean (the caller saves it).
     * @return true when the document was sent
     */
    boolean apply(DocumentBean bean) throws InterruptedException, ExecutionException, TimeoutException;
}
