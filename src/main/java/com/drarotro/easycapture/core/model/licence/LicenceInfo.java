package com.drarotro.easycapture.core.model.licence;

import java.util.Date;

import com.drarotro.common.SharedVariables;

/**
 * One licence: its activation key, the number of simultaneous clients and of documents per year it
 * allows, and its end date (none: no end).
 */
public class LicenceInfo {

    private String activationKey;
    private int nbClients;
    private int nbDocuments;
    private Date endDate;

    public LicenceInfo() {
    }

    /** @return true when the activation key is verified for this machine and the licence is in force */
    public boolean checkIsValid() {
        return activationKey != null && LicenceKeyCheck.verify(this, SharedVariables.getInstance().getUidcomputer())
            && isInForceAt(new Date());
    }

    /** @return true when the licence has not ended at that date */
    public boolean isInForceAt(Date date) {
        return endDate == null || !endDate.before(date);
    }

    public String getActivationKey() {
        return activationKey;
    }

    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public int getNbClients() {
        return nbClients;
    }

    public void setNbClients(int nbClients) {
        this.nbClients = nbClients;
    }

    public int getNbDocuments() {
        return nbDocuments;
    }

    public void setNbDocuments(int nbDocuments) {
        this.nbDocuments = nbDocuments;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
