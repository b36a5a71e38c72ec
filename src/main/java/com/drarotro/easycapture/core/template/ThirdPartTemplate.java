package com.drarotro.easycapture.core.template;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.jongo.marshall.jackson.oid.MongoId;

/**
 * The extractors reading the identifiers of a third part (SIRET, VAT number, IBAN, phone...) on
 * the documents of a type. One generic default per document type; a third part may hold its own.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdPartTemplate {
    @MongoId
    private String id;
    private List<DocIndexExtractor> extractors = new ArrayList<>();
    private boolean isDefault;
    private DocumentType documentType = DocumentType.INVOICE;

    public ThirdPartTemplate() {
    }

    public String getId() { return id; }
    @JsonAlias("Id")
    public void setId(String id) { this.id = id; }
    public List<DocIndexExtractor> getExtractors() { return extractors; }
    @JsonAlias("Extractors")
    public void setExtractors(List<DocIndexExtractor> extractors) { this.extractors = extractors; }
    public boolean getIsDefault() { return isDefault; }
    public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }
    public DocumentType getDocumentType() { return documentType; }
    public void setDocumentType(DocumentType documentType) { this.documentType = documentType; }
}
