package com.drarotro.easycapture.core.template;

import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jongo.marshall.jackson.oid.MongoId;

/**
 * An index template: the extractors reading the indexes of a document type, and how the
 * documents using it are shown and sent. Generic templates (one default per document type) are
 * copied into buyers and third parts to be customised. Web-service JSON uses the keys of
 * TemplateJacksonSerializer ("Id", "Name", "Extractors"...), accepted here as aliases.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Template {
    /** Ids of the extractors of one VAT line (amount excluding VAT, VAT amount, VAT rate). */
    private static final String[] TRIPLET_IDS = {"AMOUNT_EX_VAT_INDEX", "VAT_AMOUNT_INDEX", "VAT_RATE_INDEX"};

    @MongoId
    private String id;
    private String name;
    private int maxVatRates;
    private boolean autoSend;
    private boolean oneClickSend;
    private List<DocIndexExtractor> extractors = new ArrayList<>();
    private List<IndexToDisplay> indexesToDisplay = new ArrayList<>();
    private List<String> indexesToManageDuplicate = new ArrayList<>();
    private boolean isDefault;
    private CustomType customType = CustomType.GENERIC;
    private DocumentType documentType = DocumentType.INVOICE;
    private List<String> keywords = new ArrayList<>();
    private boolean accountingEnable;

    public Template() {
    }

    public String getId() { return id; }
    @JsonAlias("Id")
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    @JsonAlias("Name")
    public void setName(String name) { this.name = name; }
    public int getMaxVatRates() { return maxVatRates; }
    @JsonAlias("MaxVatRates")
    public void setMaxVatRates(int maxVatRates) { this.maxVatRates = maxVatRates; }
    public boolean getAutoSend() { return autoSend; }
    @JsonAlias("AutoSend")
    public void setAutoSend(boolean autoSend) { this.autoSend = autoSend; }
    public boolean getOneClickSend() { return oneClickSend; }
    @JsonAlias("OneClickSend")
    public void setOneClickSend(boolean oneClickSend) { this.oneClickSend = oneClickSend; }
    public List<DocIndexExtractor> getExtractors() { return extractors; }
    @JsonAlias("Extractors")
    public void setExtractors(List<DocIndexExtractor> extractors) { this.extractors = extractors; }
    public List<IndexToDisplay> getIndexesToDisplay() { return indexesToDisplay; }
    @JsonAlias("IndexesToDisplay")
    public void setIndexesToDisplay(List<IndexToDisplay> indexesToDisplay) { this.indexesToDisplay = indexesToDisplay; }
    public List<String> getIndexesToManageDuplicate() { return indexesToManageDuplicate; }
    @JsonAlias("IndexesToManageDuplicate")
    public void setIndexesToManageDuplicate(List<String> indexesToManageDuplicate) { this.indexesToManageDuplicate = indexesToManageDuplicate; }
    public boolean getIsDefault() { return isDefault; }
    public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }
    public CustomType getCustomType() { return customType; }
    public void setCustomType(CustomType customType) { this.customType = customType; }
    public DocumentType getDocumentType() { return documentType; }
    public void setDocumentType(DocumentType documentType) { this.documentType = documentType; }
    public List<String> getKeywords() { return keywords; }
    public void setKeywords(List<String> keywords) { this.keywords = keywords; }
    public boolean getAccountingEnable() { return accountingEnable; }
    public void setAccountingEnable(boolean accountingEnable) { this.accountingEnable = accountingEnable; }

    /** The extractors except those of the VAT lines (see TRIPLET_IDS, also "..._2" for a second line). */
    public List<DocIndexExtractor> getExtractorsWithoutTripplet() {
        return extractors.stream().filter(e -> !isTripletId(e.getId())).collect(Collectors.toList());
    }

    private static boolean isTripletId(String extractorId) {
        for (String tripletId : TRIPLET_IDS) {
            if (extractorId != null && extractorId.startsWith(tripletId)) {
                return true;
            }
        }
        return false;
    }

    /** The extractor with this id, or null. */
    public DocIndexExtractor getExtractorByID(String extractorId) {
        return extractors.stream().filter(e -> e.getId() != null && e.getId().equals(extractorId)).findFirst().orElse(null);
    }

    /** True when the index takes part in the duplicate search. */
    public boolean isControlDuplicateIndex(String extractorId) {
        return indexesToManageDuplicate != null && indexesToManageDuplicate.contains(extractorId);
    }

    /** Type of the index with this id, or null when the template has no such extractor. */
    public DocIndexType getIndexTypeByID(String extractorId) {
        DocIndexExtractor extractor = getExtractorByID(extractorId);
        return extractor == null ? null : extractor.getDocIndexType();
    }
}
