/*
 * Holds one line of an account entry as a mutable bean that Jackson can fill, skipping unknown
 * JSON properties. An amount sits in debit or credit, both of which default to 0, and the values
 * of the custom columns live in a map keyed by column key. knowIfEmpty lets callers tell a blank
 * line from a filled one.
 */
package com.drarotro.easycapture.core.accounting.entries;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One line of an account entry: an amount on the debit or credit side of an account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LineAccountEntry {

    private String account;
    private String personalAccount;
    private String label;
    private double debit;
    private double credit;
    /**
     * Boxed so that a line can carry no VAT rate at all (null), whereas the amounts default to 0.
     */
    private Double vatRate;
    /** Values of the custom (non-system) columns, by column key. */
    private Map<String, String> values = new HashMap<>();

    public LineAccountEntry() {
    }

    /**
     * Leaves values as the empty map from its initializer; custom columns are added through
     * getValues or setValues.
     */
    public LineAccountEntry(String account, String personalAccount, String label, double debit, double credit, Double vatRate) {
        this.account = account;
        this.personalAccount = personalAccount;
        this.label = label;
        this.debit = debit;
        this.credit = credit;
        this.vatRate = vatRate;
    }

    /** A line with neither account nor amount. */
    public boolean knowIfEmpty() {
        // A line counts as empty only when both account fields are null or blank and both amounts
        // are exactly 0; trim() makes an account of spaces count as missing. For example, account
        // " ", personalAccount null, debit 0 and credit 0 give true, while debit 0.01 gives false.
        // Label, vatRate and values play no part, so a labelled line can still be empty.
        return (account == null || account.trim().isEmpty()) && (personalAccount == null || personalAccount.trim().isEmpty())
                && debit == 0 && credit == 0;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPersonalAccount() {
        return personalAccount;
    }

    public void setPersonalAccount(String personalAccount) {
        this.personalAccount = personalAccount;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getDebit() {
        return debit;
    }

    public void setDebit(double debit) {
        this.debit = debit;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public Double getVatRate() {
        return vatRate;
    }

    public void setVatRate(Double vatRate) {
        this.vatRate = vatRate;
    }

    /**
     * Returns the map held by this line, so changes made through it change the line.
     */
    public Map<String, String> getValues() {
        return values;
    }

    /**
     * Replaces the map outright; after setValues(null), getValues returns null.
     */
    public void setValues(Map<String, String> values) {
        this.values = values;
    }
}
