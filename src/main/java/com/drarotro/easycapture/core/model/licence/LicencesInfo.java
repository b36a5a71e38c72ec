package com.drarotro.easycapture.core.model.licence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.jongo.marshall.jackson.oid.MongoId;
import org.jongo.marshall.jackson.oid.MongoObjectId;

/**
 * The licences of the installation (one record): the machine id they were activated for, the
 * licences, the date of the first activation (its anniversary renews the yearly document quota)
 * and the documents left for the current year (finalCountDown).
 */
public class LicencesInfo {

    @MongoObjectId
    @MongoId
    private String id;
    private String uidComputer;
    private List<LicenceInfo> licences = new ArrayList<>();
    private Date birthDate;
    private int finalCountDown;

    public LicencesInfo() {
    }

    /** @return the licences that have not ended at that date */
    public List<LicenceInfo> licencesInForce(Date date) {
        return licences.stream().filter(l -> l.isInForceAt(date)).collect(Collectors.toList());
    }

    /**
     * On the anniversary of the first activation (not on its very day), renews the documents left
     * with the yearly documents of the licences in force.
     *
     * @return true when the countdown was renewed
     */
    public boolean resetFinalCountDown() {
        if (birthDate == null) {
            return false;
        }
        Calendar today = new GregorianCalendar();
        Calendar birth = new GregorianCalendar();
        birth.setTime(birthDate);
        if (today.get(Calendar.YEAR) <= birth.get(Calendar.YEAR) || today.get(Calendar.MONTH) != birth.get(Calendar.MONTH)
            || today.get(Calendar.DAY_OF_MONTH) != birth.get(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        finalCountDown = licencesInForce(today.getTime()).stream().mapToInt(LicenceInfo::getNbDocuments).sum();
        return true;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUidComputer() {
        return uidComputer;
    }

    public void setUidComputer(String uidComputer) {
        this.uidComputer = uidComputer;
    }

    public List<LicenceInfo> getLicences() {
        return licences;
    }

    public void setLicences(List<LicenceInfo> licences) {
        this.licences = licences;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public int getFinalCountDown() {
        return finalCountDown;
    }

    public void setFinalCountDown(int finalCountDown) {
        this.finalCountDown = finalCountDown;
    }
}
