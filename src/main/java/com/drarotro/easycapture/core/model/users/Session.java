/*
 * A plain mutable holder of a login, a registration time and a console identifier, filled either
 * all at once by the three-argument constructor or field by field through the no-argument
 * constructor and the setters.
 */
package com.drarotro.easycapture.core.model.users;

import java.util.Calendar;

/**
 * An open client session as shown to (and sent back by) the session manager page.
 */
public class Session {

    private String login;
    private Calendar registerDate;
    private String consoleID;

    /**
     * Leaves all three fields null, so each getter returns null until its setter has run.
     */
    public Session() {
    }

    public Session(String login, Calendar registerDate, String consoleID) {
        this.login = login;
        this.registerDate = registerDate;
        this.consoleID = consoleID;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * Returns the stored Calendar itself, so a caller that changes it changes this session's date
     * too.
     */
    public Calendar getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(Calendar registerDate) {
        this.registerDate = registerDate;
    }

    public String getConsoleID() {
        return consoleID;
    }

    public void setConsoleID(String consoleID) {
        this.consoleID = consoleID;
    }
}
