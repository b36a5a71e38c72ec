package com.drarotro.easycapture.core.accounting.imports;

import java.io.InputStream;
import java.util.List;

import com.drarotro.easycapture.core.accounting.AccountingTemplate;
import com.drarotro.easycapture.core.accounting.accounts.Account;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A template describing a source of accounts (chart of accounts) and how to read it. Its kind
 * travels in the JSON as "type" (the simple class name). One template is the default (used) one.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = AccountsTemplateImportXML.class, name = "AccountsTemplateImportXML"),
        @JsonSubTypes.Type(value = AccountsTemplateImportTxtCSV.class, name = "AccountsTemplateImportTxtCSV"),
        @JsonSubTypes.Type(value = AccountsTemplateImportBDDSQL.class, name = "AccountsTemplateImportBDDSQL"),
        @JsonSubTypes.Type(value = AccountsTemplateImportSageOM.class, name = "AccountsTemplateImportSageOM")})
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AccountsTemplateImport extends AccountingTemplate {

    /**
     * Reads the accounts of the source: the given file for the file kinds; the database kinds
     * ignore it. Accounts without number are skipped; the buyer is not set.
     */
    public abstract List<Account> readAccounts(InputStream source) throws Exception;

    /** The account of these values, null when the number is empty. */
    protected static Account toAccount(String number, String label, String type) {
        if (number == null || number.trim().isEmpty()) return null;
        return new Account(null, number.trim(), label == null ? null : label.trim(),
                type == null || type.trim().isEmpty() ? null : type.trim());
    }
}
