package com.drarotro.easycapture.core.accounting.imports;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.drarotro.easycapture.core.accounting.accounts.Account;

/**
 * Accounts from a delimited text file, one account a line; columns are 0-based (-1: absent).
 * A value may be enclosed in double quotes, but may not hold the separator.
 */
public class AccountsTemplateImportTxtCSV extends AccountsTemplateImport {

    private String separator = ";";
    private boolean skipFirstLine = true;
    private String encoding = "UTF-8";
    private int numberColumn = 0;
    private int labelColumn = 1;
    private int typeColumn = -1;

    public AccountsTemplateImportTxtCSV() {
    }

    @Override
    public List<Account> readAccounts(InputStream source) throws IOException {
        List<Account> accounts = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(source, encoding));
        String line;
        boolean first = true;
        while ((line = reader.readLine()) != null) {
            if (first && skipFirstLine) {
                first = false;
                continue;
            }
            first = false;
            String[] cells = line.split(Pattern.quote(separator), -1);
            Account account = toAccount(cell(cells, numberColumn), cell(cells, labelColumn), cell(cells, typeColumn));
            if (account != null) accounts.add(account);
        }
        return accounts;
    }

    /** The cell without surrounding double quotes, null when absent. */
    private static String cell(String[] cells, int column) {
        if (column < 0 || column >= cells.length) return null;
        String value = cells[column].trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1).replace("\"\"", "\"");
        }
        return value;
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
