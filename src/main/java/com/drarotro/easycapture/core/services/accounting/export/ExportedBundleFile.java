package com.drarotro.easycapture.core.services.accounting.export;

import com.drarotro.easycapture.core.accounting.bundle.AccountEntryBundle;

/**
 * A bundle exported into a file made on the server.
 */
public class ExportedBundleFile extends ExportedBundle {

    private final byte[] fileContent;

    public ExportedBundleFile(AccountEntryBundle bundle, byte[] fileContent) {
        super(bundle, true);
        this.fileContent = fileContent;
    }

    public byte[] getFileContent() {
        return fileContent;
    }
}
