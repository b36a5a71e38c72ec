package com.drarotro.easycapture.core.model.bean.output;

/**
 * Result of sending a document to the DMS, with the id the DMS gave it.
 */
public class DocumentOutputDMS extends DocumentOutput {
    private String idDMSDocument;

    public DocumentOutputDMS() {
    }

    public DocumentOutputDMS(String idDMSDocument, DocumentOutput.STATE state) {
        super("DMS", state);
        this.idDMSDocument = idDMSDocument;
    }

    public String getIdDMSDocument() { return idDMSDocument; }
    public void setIdDMSDocument(String idDMSDocument) { this.idDMSDocument = idDMSDocument; }
}
