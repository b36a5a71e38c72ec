package com.drarotro.easycapture.core.model.bean;

/**
 * Stages of a document bean, from its creation to its final output.
 */
public enum DocumentState {
    /** Created from a captured file, OCR not done yet. */
    TODO,
    /** OCR done and pages stored. */
    OCR_DONE,
    /** Template (document type) chosen. */
    DOCUMENT_TYPE_DONE,
    /** Indexes, buyer and third part found: waiting for validation. */
    WORKFLOW_DONE,
    /** Queued or running again through the capture workflow. */
    REINTERPRETATION,
    /** Validated by an operator. */
    VIDEOCODAGE_DONE,
    /** Outputs running. */
    SEND_IN_PROGRESS,
    /** Account entry validated. */
    ENTRY_DONE,
    /** Sent to its final outputs. */
    DOCUMENT_FINAL;
}
