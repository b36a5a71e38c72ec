/*
 * Builds the two import templates seeded in ACCOUNTING mode, a CSV one and an XML one.
 */
package com.drarotro.easycapture.core.accounting.imports;

import java.util.ArrayList;

/**
 * The import templates seeded at the first start in ACCOUNTING mode.
 */
public class AccountsTemplateImportDefault {

    /**
     * Creates new instances on each call and sets only the CSV template as default. Both templates
     * keep their classes' field defaults, such as the semicolon separator for CSV.
     */
    public static ArrayList<AccountsTemplateImport> getDefaultImportTemplates() {
        ArrayList<AccountsTemplateImport> templates = new ArrayList<>();

        AccountsTemplateImportTxtCSV csv = new AccountsTemplateImportTxtCSV();
        csv.setName("CSV");
        csv.setIsDefault(true);
        templates.add(csv);

        AccountsTemplateImportXML xml = new AccountsTemplateImportXML();
        xml.setName("XML");
        templates.add(xml);
        return templates;
    }
}
