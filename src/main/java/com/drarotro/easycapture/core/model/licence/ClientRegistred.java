package com.drarotro.easycapture.core.model.licence;

import java.util.Calendar;

/**
 * A licence seat held by a client: its clientID token, when it registered, the capture console it
 * runs (or "") and when it was last seen.
 */
public class ClientRegistred {

    private final String id;
    private final Calendar registerDate;
    private volatile String consoleID;
    private volatile long lastAccess;

    public ClientRegistred(String id, Calendar registerDate, String consoleID) {
        this.id = id;
        this.registerDate = registerDate;
        this.consoleID = consoleID == null ? "" : consoleID;
        this.lastAccess = registerDate.getTimeInMillis();
    }

    /** Records a new request of the client (a non-empty console id replaces the former one). */
    public void refresh(String consoleID, long now) {
        if (consoleID != null && !consoleID.isEmpty()) {
            this.consoleID = consoleID;
        }
        this.lastAccess = now;
    }

    public String getID() {
        return id;
    }

    public Calendar getRegisterDate() {
        return registerDate;
    }

    public String getConsoleID() {
        return consoleID;
    }

    public long getLastAccess() {
        return lastAccess;
    }
}
