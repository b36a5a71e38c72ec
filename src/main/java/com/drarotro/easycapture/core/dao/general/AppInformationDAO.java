package com.drarotro.easycapture.core.dao.general;

import com.drarotro.easycapture.core.model.general.AppInformation;

/**
 * The application settings record.
 */
public interface AppInformationDAO {

    /** @return the record, created (with the default settings) when absent; never null */
    AppInformation getAppInformation();

    void save(AppInformation appInformation);
}
