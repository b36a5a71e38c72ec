package com.drarotro.easycapture.core.accounting.accountingEnvironment;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A ledger (journal) of a buyer: purchases, sales, bank...
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ledger {

    /** Kind of ledger. */
    public enum LEDGER_TYPE {
        PURCHASE, SALE, BANK, MISC;
    }

    private String name;
    private String code;
    private LEDGER_TYPE ledgerType;

    public Ledger() {
    }

    public Ledger(String name, String code, LEDGER_TYPE ledgerType) {
        this.name = name;
        this.code = code;
        this.ledgerType = ledgerType;
    }

    /** Same values (null safe); null ledgers are equal only to each other. */
    public static boolean sameValues(Ledger a, Ledger b) {
        return a == null ? b == null : a.isEqualsValues(b);
    }

    /** Value equality: same name, code and type. */
    public boolean isEqualsValues(Ledger other) {
        return other != null && Objects.equals(name, other.name) && Objects.equals(code, other.code)
                && ledgerType == other.ledgerType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public LEDGER_TYPE getLedgerType() {
        return ledgerType;
    }

    public void setLedgerType(LEDGER_TYPE ledgerType) {
        this.ledgerType = ledgerType;
    }
}
