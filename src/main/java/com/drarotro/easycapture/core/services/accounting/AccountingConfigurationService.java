/*
 * Supplies the fallback accounting configuration: one general configuration whose column set lists
 * six columns, each built from a key, a display label and the flag true.
 */
package com.drarotro.easycapture.core.services.accounting;

import java.util.Arrays;

import com.drarotro.easycapture.core.accounting.configuration.ColumnToDisplay;
import com.drarotro.easycapture.core.accounting.configuration.ColumnsToDisplay;
import com.drarotro.easycapture.core.accounting.configuration.GeneralAccountingConfiguration;

/**
 * The built-in accounting configuration.
 */
public class AccountingConfigurationService {

    /** The configuration in force while none is stored: the system columns of the entry lines. */
    public GeneralAccountingConfiguration getDefaultConfig() {
        // New configuration and column objects are built on every call, so a caller changing one
        // returned configuration does not affect the next one.
        return new GeneralAccountingConfiguration(new ColumnsToDisplay(Arrays.asList(
                new ColumnToDisplay("account", "Account", true),
                new ColumnToDisplay("personalAccount", "Personal account", true),
                new ColumnToDisplay("label", "Label", true),
                new ColumnToDisplay("debit", "Debit", true),
                new ColumnToDisplay("credit", "Credit", true),
                new ColumnToDisplay("vatRate", "VAT rate", true))));
    }
}
