package com.drarotro.easycapture.core.accounting.export;

/**
 * Export to a text (CSV...) file made on the server: content is a Mustache template rendered over
 * the bundle (see ExportAccountingServiceMustache for the variables).
 */
public class AccountingExportTemplateTxtCSV extends AccountingExportTemplate {

    private String content;
    /** SimpleDateFormat pattern of the dates. */
    private String dateFormat = "dd/MM/yyyy";
    /** Decimal separator of the amounts. */
    private String decimalSeparator = ".";

    public AccountingExportTemplateTxtCSV() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }
}
