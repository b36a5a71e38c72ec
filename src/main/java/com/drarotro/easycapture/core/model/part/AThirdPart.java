package com.drarotro.easycapture.core.model.part;

import com.drarotro.easycapture.core.template.DocumentType;

/**
 * Common part of a company a document is exchanged with: name, kind and status.
 */
public abstract class AThirdPart {
    /** ACTIVE by default; STANDBY when its accounts were removed. */
    public enum STATUS_CORPORATE {
        ACTIVE, STANDBY;
    }

    /** SUPPLIER on purchase invoices, CUSTOMER on sales invoices. */
    public enum THIRD_PART_TYPE {
        SUPPLIER, CUSTOMER;
    }

    private String name;
    private THIRD_PART_TYPE type;
    private STATUS_CORPORATE status = STATUS_CORPORATE.ACTIVE;

    public abstract String getId();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public THIRD_PART_TYPE getType() { return type; }
    public void setType(THIRD_PART_TYPE type) { this.type = type; }
    public STATUS_CORPORATE getStatus() { return status; }
    public void setStatus(STATUS_CORPORATE status) { this.status = status; }

    /** The kind of third part a document type is exchanged with; null for a null type. */
    public static AThirdPart.THIRD_PART_TYPE getTypeFromDocumentType(DocumentType documentType) {
        return documentType == null ? null : documentType.getPartType();
    }
}
