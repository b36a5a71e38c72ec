package com.drarotro.easycapture.core.dao.bean;

import com.drarotro.easycapture.core.model.output.dms.DMSConfig;

/**
 * The DMS settings record.
 */
public interface DMSConfigDAO {

    /** @return the record, or null when the DMS is not configured */
    DMSConfig getDMSConfig();

    void save(DMSConfig dmsConfig);
}
