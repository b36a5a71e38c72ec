package com.drarotro.easycapture.core.business.document.builder;

import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractor;
import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * One index of a template: how to find it on a page (label keywords, search zone) and how to read its
 * value. Every extractor of a template is a DocIndexExtractorImpl.
 */
@JsonDeserialize(as = DocIndexExtractorImpl.class)
public interface DocIndexExtractor {

    /** GENERIC: as shipped or set on a template; CUSTOMIZED: its zone was drawn by a user for a third party. */
    public enum STATE {
        GENERIC, CUSTOMIZED;
    }

    String getId();

    String getDocIndexName();

    /** System extractors are the amount ones (VAT lines and total), handled by the amounts search. */
    boolean IsSystem();

    boolean IsActivated();

    boolean IsCaptured();

    DocIndexType getDocIndexType();

    ElementExtractor getValueExtractor();
}
