package com.drarotro.easycapture.core.accounting.export;

/**
 * Export done by the client into the accounting software through its business-object API: the
 * server hands the bundle over and waits for the client's success or failure report.
 */
public class AccountingExportTemplateSageOM extends AccountingExportTemplate {

    /** Company file the client opens. */
    private String companyFile;
    private String login;
    private String password;

    public AccountingExportTemplateSageOM() {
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
