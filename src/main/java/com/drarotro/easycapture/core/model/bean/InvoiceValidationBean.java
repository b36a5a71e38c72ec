/*
 * Carries the client's validation request as a mutable bean with one getter and setter per field.
 * Jackson fills it through the empty constructor and the setters, and a JSON property with no
 * matching field is dropped instead of failing the read.
 */
package com.drarotro.easycapture.core.model.bean;

import com.drarotro.easycapture.core.accounting.entries.AccountEntry;
import com.drarotro.easycapture.core.accounting.entries.TemplateAccountEntry;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.template.Template;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What the client sends to validate a document: the checked indexes, the chosen template, third
 * part and buyer, and possibly its account entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceValidationBean {
    private FlatDocumentIndexes flatDocumentIndexes;
    private Template template;
    private ThirdPart thirdPart;
    /**
     * The buyer comes as its id only, while the template and third part arrive as whole objects.
     */
    private String idBuyer;
    /**
     * Both entry fields keep null when the JSON leaves them out, since nothing here gives them a
     * default, so readers must check them before use.
     */
    private AccountEntry accountEntry;
    private TemplateAccountEntry templateAccountEntry;

    /**
     * Jackson builds the bean empty with this constructor, then calls the setters.
     */
    public InvoiceValidationBean() {
    }

    public FlatDocumentIndexes getFlatDocumentIndexes() { return flatDocumentIndexes; }
    public void setFlatDocumentIndexes(FlatDocumentIndexes flatDocumentIndexes) { this.flatDocumentIndexes = flatDocumentIndexes; }
    public Template getTemplate() { return template; }
    public void setTemplate(Template template) { this.template = template; }
    public ThirdPart getThirdPart() { return thirdPart; }
    public void setThirdPart(ThirdPart thirdPart) { this.thirdPart = thirdPart; }
    public String getIdBuyer() { return idBuyer; }
    public void setIdBuyer(String idBuyer) { this.idBuyer = idBuyer; }
    public AccountEntry getAccountEntry() { return accountEntry; }
    public void setAccountEntry(AccountEntry accountEntry) { this.accountEntry = accountEntry; }
    public TemplateAccountEntry getTemplateAccountEntry() { return templateAccountEntry; }
    public void setTemplateAccountEntry(TemplateAccountEntry templateAccountEntry) { this.templateAccountEntry = templateAccountEntry; }
}
