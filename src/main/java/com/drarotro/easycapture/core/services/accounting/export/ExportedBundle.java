package com.drarotro.easycapture.core.services.accounting.export;

import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;

/**
 * Result of the export of a bundle: the bundle as exported (its exported entries only).
 */
public class ExportedBundle {

    private final AccountEntryBundle bundle;
    private final boolean exported;

    public ExportedBundle(AccountEntryBundle bundle, boolean exported) {
        this.bundle = bundle;
        this.exported = exported;
    }

    public boolean isExported() {
        return exported;
    }

    public AccountEntryBundle getBundle() {
        return bundle;
    }
}
