/*
 * Builds the export templates seeded in ACCOUNTING mode. The first is a CSV template whose
 * Mustache content writes one semicolon-separated row per entry line. The second is a Sage
 * template that has no connection settings.
 */
package com.drarotro.easycapture.core.accounting.export;

import java.util.ArrayList;

/**
 * The export templates seeded at the first start in ACCOUNTING mode.
 */
public class AccountsTemplateExportDefault {

    /** One line per entry line: ledger;date;piece;account;label;debit;credit */
    public static final String DEFAULT_CSV_CONTENT = "{{#entries}}{{#lines}}{{LEDGER_CODE}};{{ENTRY_DATE_VARIABLE}};"
            + "{{PIECE_NUMBER_ENTRY_VARIABLE}};{{PERSONALACCOUNT_OR_ACCOUNT_VARIABLE}};{{LABEL_VARIABLE}};"
            + "{{DEBIT_VARIABLE}};{{CREDIT_VARIABLE}}\n{{/lines}}{{/entries}}";

    /**
     * Creates new instances on each call, so a caller may change them without affecting later
     * calls.
     */
    public static ArrayList<AccountingExportTemplate> getDefaultExportTemplates() {
        ArrayList<AccountingExportTemplate> templates = new ArrayList<>();

        AccountingExportTemplateTxtCSV csv = new AccountingExportTemplateTxtCSV();
        csv.setName("CSV");
        csv.setContent(DEFAULT_CSV_CONTENT);
        // Only the CSV template is flagged default here.
        csv.setIsDefault(true);
        templates.add(csv);

        // Company file, login and password are left null until set.
        AccountingExportTemplateSageOM om = new AccountingExportTemplateSageOM();
        om.setName("Sage");
        templates.add(om);
        return templates;
    }
}
