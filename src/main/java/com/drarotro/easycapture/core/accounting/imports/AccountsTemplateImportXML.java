package com.drarotro.easycapture.core.accounting.imports;

/**
 * Accounts from an XML file: one element named accountTag per account; each value is read from an
 * attribute or, failing that, a child element of the given name.
 */
public class AccountsTemplateImportXML extends AccountsTemplateImport {

    private String accountTag = "account";
    private String numberTag = "number";
    private String labelTag = "label";
    private String typeTag = "type";

    public AccountsTemplateImportXML() {
    }

    public String getAccountTag() {
        return accountTag;
    }

    public void setAccountTag(String accountTag) {
        this.accountTag = accountTag;
    }

    public String getNumberTag() {
        return numberTag;
    }

    public void setNumberTag(String numberTag) {
        this.numberTag = numberTag;
    }

    public String getLabelTag() {
        return labelTag;
    }

    public void setLabelTag(String labelTag) {
        this.labelTag = labelTag;
    }

    public String getTypeTag() {
        return typeTag;
    }

    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }
}
