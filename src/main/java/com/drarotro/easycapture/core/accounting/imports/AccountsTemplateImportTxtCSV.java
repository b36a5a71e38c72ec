/*
 * Holds how to read accounts from a delimited text file: the separator, whether to skip the first
 * line as a header, the file encoding, and the column positions of the account number, label and
 * type.
 */
package com.drarotro.easycapture.core.accounting.imports;

/**
 * Accounts from a delimited text file, one account a line; columns are 0-based (-1: absent).
 * A value may be enclosed in double quotes, but may not hold the separator.
 */
public class AccountsTemplateImportTxtCSV extends AccountsTemplateImport {

    private String separator = ";";
    /**
     * True by default, so the first line of the file is skipped as a header.
     */
    private boolean skipFirstLine = true;
    /**
     * Charset name, UTF-8 unless set.
     */
    private String encoding = "UTF-8";
    /**
     * With the defaults, a line such as 401000;Suppliers gives column 0 as the number and column 1
     * as the label, while the type column stays absent at -1.
     */
    private int numberColumn = 0;
    private int labelColumn = 1;
    private int typeColumn = -1;

    public AccountsTemplateImportTxtCSV() {
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public boolean isSkipFirstLine() {
        return skipFirstLine;
    }

    public void setSkipFirstLine(boolean skipFirstLine) {
        this.skipFirstLine = skipFirstLine;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public int getNumberColumn() {
        return numberColumn;
    }

    public void setNumberColumn(int numberColumn) {
        this.numberColumn = numberColumn;
    }

    public int getLabelColumn() {
        return labelColumn;
    }

    public void setLabelColumn(int labelColumn) {
        this.labelColumn = labelColumn;
    }

    public int getTypeColumn() {
        return typeColumn;
    }

    public void setTypeColumn(int typeColumn) {
        this.typeColumn = typeColumn;
    }
}
