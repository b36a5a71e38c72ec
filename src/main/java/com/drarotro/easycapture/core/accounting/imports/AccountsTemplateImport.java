package com.drarotro.easycapture.core.accounting.imports;

import com.drarotro.easycapture.core.accounting.AccountingTemplate;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A template describing a source of accounts (chart of accounts) and how to read it; the client
 * reads the accounts and sends them with editAccounts. Its kind travels in the JSON as "type" (the
 * simple class name). One template is the default (used) one.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = AccountsTemplateImportXML.class, name = "AccountsTemplateImportXML"),
        @JsonSubTypes.Type(value = AccountsTemplateImportTxtCSV.class, name = "AccountsTemplateImportTxtCSV"),
        @JsonSubTypes.Type(value = AccountsTemplateImportBDDSQL.class, name = "AccountsTemplateImportBDDSQL"),
        @JsonSubTypes.Type(value = AccountsTemplateImportSageOM.class, name = "AccountsTemplateImportSageOM")})
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AccountsTemplateImport extends AccountingTemplate {
}
