package com.drarotro.easycapture.core.dao.licence;

import com.drarotro.easycapture.core.dao.bean.DaoDatabaseException;
import com.drarotro.easycapture.core.model.licence.LicenceInfo;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;

/**
 * The licences record.
 */
public interface LicencesInfoDAO {

    /** @return the record, or null when no licence was ever stored */
    LicencesInfo getLicencesInfo();

    /**
     * Stores a licence (already checked): replaces the one of the same key, or adds it and its
     * yearly documents to the documents left. The first licence dates the record and ties it to the
     * machine id.
     *
     * @return true when stored
     * @throws DaoDatabaseException when the database fails
     */
    boolean editLicence(LicenceInfo licence) throws DaoDatabaseException;

    void save(LicencesInfo licencesInfo);
}
