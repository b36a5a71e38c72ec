/*
 * Holds the settings for reading accounts from a database over JDBC: the connection string, the
 * login and password, the query to run, and the names of the result columns that give the account
 * number, label and type. Only the number and label column names have defaults.
 */
package com.drarotro.easycapture.core.accounting.imports;

/**
 * Accounts from an SQL database over JDBC: the query's rows give the accounts, the columns
 * being named by numberColumn, labelColumn and typeColumn (empty: absent).
 */
public class AccountsTemplateImportBDDSQL extends AccountsTemplateImport {

    private String connectionString;
    private String login;
    private String password;
    private String query;
    /**
     * With the defaults, a query whose result has columns named number and label needs no column
     * settings.
     */
    private String numberColumn = "number";
    private String labelColumn = "label";
    /**
     * Starts null, unlike the number and label column names, so a fresh template names no type
     * column.
     */
    private String typeColumn;

    public AccountsTemplateImportBDDSQL() {
    }

    public String getConnectionString() {
        return connectionString;
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getNumberColumn() {
        return numberColumn;
    }

    public void setNumberColumn(String numberColumn) {
        this.numberColumn = numberColumn;
    }

    public String getLabelColumn() {
        return labelColumn;
    }

    public void setLabelColumn(String labelColumn) {
        this.labelColumn = labelColumn;
    }

    public String getTypeColumn() {
        return typeColumn;
    }

    public void setTypeColumn(String typeColumn) {
        this.typeColumn = typeColumn;
    }
}
