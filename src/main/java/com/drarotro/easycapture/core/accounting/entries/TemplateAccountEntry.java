/*
 * Models an entry template as a bean Jackson can read: an id, a name, a buyer id, a ledger and a
 * list of template lines. Each TemplateLine gives the account or personal account, the label and
 * the optional VAT rate of one line, a single boolean for its side, and the id of the document
 * index whose value supplies its amount. The lines list starts empty rather than null, so a
 * freshly built template can be added to at once.
 */
package com.drarotro.easycapture.core.accounting.entries;

import java.util.ArrayList;
import java.util.List;

import com.drarotro.easycapture.core.accounting.accountingEnvironment.Ledger;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An entry model learned from a third party's validated entries: its accounts, sides and the
 * document index each amount came from. Kept by the third party.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateAccountEntry {

    private String id;
    private String name;
    private String buyerID;
    private Ledger ledger;
    /**
     * Kept in the order given; setLines replaces the whole list.
     */
    private List<TemplateLine> lines = new ArrayList<>();

    /** One line of the model. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TemplateLine {
        private String account;
        private String personalAccount;
        private String label;
        /**
         * Null means the line carries no VAT rate.
         */
        private Double vatRate;
        /** Debit side (else credit). */
        private boolean debit;
        /** Id of the document index whose value gave the amount, null if none. */
        private String indexId;

        /**
         * Leaves debit false, so a line built this way stays on the credit side until
         * setDebit(true) is called.
         */
        public TemplateLine() {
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

        public Double getVatRate() {
            return vatRate;
        }

        public void setVatRate(Double vatRate) {
            this.vatRate = vatRate;
        }

        /**
         * True puts the amount on the debit side and false on the credit side; a line has no third
         * state.
         */
        public boolean isDebit() {
            return debit;
        }

        public void setDebit(boolean debit) {
            this.debit = debit;
        }

        public String getIndexId() {
            return indexId;
        }

        public void setIndexId(String indexId) {
            this.indexId = indexId;
        }
    }

    public TemplateAccountEntry() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBuyerID() {
        return buyerID;
    }

    public void setBuyerID(String buyerID) {
        this.buyerID = buyerID;
    }

    public Ledger getLedger() {
        return ledger;
    }

    public void setLedger(Ledger ledger) {
        this.ledger = ledger;
    }

    /**
     * Returns the list held by this template, so lines added through it belong to the template.
     */
    public List<TemplateLine> getLines() {
        return lines;
    }

    public void setLines(List<TemplateLine> lines) {
        this.lines = lines;
    }
}
