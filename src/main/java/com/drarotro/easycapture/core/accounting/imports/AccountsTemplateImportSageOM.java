package com.drarotro.easycapture.core.accounting.imports;

/**
 * Accounts read by the client from the accounting software through its business-object API; the
 * client then sends them with editAccounts. The server only keeps the connection settings.
 */
public class AccountsTemplateImportSageOM extends AccountsTemplateImport {

    /** Company file the client opens. */
    private String companyFile;
    private String login;
    private String password;

    public AccountsTemplateImportSageOM() {
    }

    public String getCompanyFile() {
        return companyFile;
    }

    public void setCompanyFile(String companyFile) {
        this.companyFile = companyFile;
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
}
