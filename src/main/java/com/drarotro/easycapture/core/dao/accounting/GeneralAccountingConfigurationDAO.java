package com.drarotro.easycapture.core.dao.accounting;

import com.drarotro.easycapture.core.accounting.configuration.GeneralAccountingConfiguration;

/**
 * The single stored general accounting configuration.
 */
public interface GeneralAccountingConfigurationDAO {

    /** Null when none is stored. */
    GeneralAccountingConfiguration get();

    /** Stores it as the only configuration (it takes the stored one's id). */
    void save(GeneralAccountingConfiguration configuration);
}
