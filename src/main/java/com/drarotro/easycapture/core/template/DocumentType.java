package com.drarotro.easycapture.core.template;

import com.drarotro.easycapture.core.model.part.AThirdPart;

/**
 * Kinds of documents the capture handles, each with the kind of third part it comes from or goes to.
 */
public enum DocumentType {
    INVOICE(AThirdPart.THIRD_PART_TYPE.SUPPLIER),
    SALES_INVOICE(AThirdPart.THIRD_PART_TYPE.CUSTOMER);

    private final AThirdPart.THIRD_PART_TYPE partType;

    DocumentType(AThirdPart.THIRD_PART_TYPE partType) {
        this.partType = partType;
    }

    public AThirdPart.THIRD_PART_TYPE getPartType() {
        return partType;
    }
}
