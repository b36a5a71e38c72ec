/*
 * Stores one mapping row as a plain bean with a getter and setter per field and no checks, so any
 * field may be null.
 */
package com.drarotro.easycapture.core.model.output.dms;

import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.drarotro.easycapture.core.template.DocumentType;

/**
 * Binds a capture field (an index id or a special id such as BUYER_INDEX) to a DMS metadata of a
 * document type.
 */
public class CaptureToDMS {

    private String idCaptureField;
    /**
     * The DMS metadata is kept both by id and by name, and nothing here keeps the two in step:
     * setting one leaves the other unchanged.
     */
    private String idDMSMetadata;
    private String nameDMSMetadata;
    private DocIndexType type;
    /**
     * Scopes the binding to a document type. Nothing here stops two rows from binding the same
     * field for one type.
     */
    private DocumentType documentType;

    public CaptureToDMS() {
    }

    public String getIdCaptureField() {
        return idCaptureField;
    }

    public void setIdCaptureField(String idCaptureField) {
        this.idCaptureField = idCaptureField;
    }

    public String getIdDMSMetadata() {
        return idDMSMetadata;
    }

    public void setIdDMSMetadata(String idDMSMetadata) {
        this.idDMSMetadata = idDMSMetadata;
    }

    public String getNameDMSMetadata() {
        return nameDMSMetadata;
    }

    public void setNameDMSMetadata(String nameDMSMetadata) {
        this.nameDMSMetadata = nameDMSMetadata;
    }

    public DocIndexType getType() {
        return type;
    }

    public void setType(DocIndexType type) {
        this.type = type;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }
}
