/*
 * A plain bean linking one DMS document type (its id and name) to the capture DocumentType it was
 * chosen for; DMSConfig.addDmsType compares that DocumentType with ==, so each DocumentType keeps
 * one DMSType.
 */
package com.drarotro.easycapture.core.model.output.dms;

import com.drarotro.easycapture.core.template.DocumentType;

/**
 * A document type of the DMS, chosen for one capture document type.
 */
public class DMSType {

    private String id;
    private String name;
    private DocumentType documentType;

    public DMSType() {
    }

    public DMSType(String id, String name, DocumentType documentType) {
        this.id = id;
        this.name = name;
        this.documentType = documentType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The key DMSConfig uses to replace an earlier choice; changing it on a stored entry can leave
     * two entries for the same type.
     */
    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }
}
