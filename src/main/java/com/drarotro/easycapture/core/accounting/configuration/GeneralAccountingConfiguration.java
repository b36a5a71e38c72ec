package com.drarotro.easycapture.core.accounting.configuration;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

import com.drarotro.easycapture.core.model.part.Buyer;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The general accounting configuration; each buyer keeps its own copy, which follows the general
 * one as long as the buyer did not change it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeneralAccountingConfiguration {

    @MongoObjectId
    @MongoId
    private String id;
    private ColumnsToDisplay columnsToDisplay;

    public GeneralAccountingConfiguration() {
    }

    public GeneralAccountingConfiguration(ColumnsToDisplay columnsToDisplay) {
        this.columnsToDisplay = columnsToDisplay;
    }

    /**
     * True when the buyer has no configuration of its own or one with the same values as this.
     */
    public boolean equalsWithBuyerConfig(Buyer buyer) {
        GeneralAccountingConfiguration other = buyer.getAccountingConfiguration();
        if (other == null) return true;
        if (columnsToDisplay == null) return other.columnsToDisplay == null;
        return columnsToDisplay.isEqualsValues(other.columnsToDisplay);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ColumnsToDisplay getColumnsToDisplay() {
        return columnsToDisplay;
    }

    public void setColumnsToDisplay(ColumnsToDisplay columnsToDisplay) {
        this.columnsToDisplay = columnsToDisplay;
    }
}
