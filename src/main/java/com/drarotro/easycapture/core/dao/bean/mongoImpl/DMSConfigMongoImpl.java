package com.drarotro.easycapture.core.dao.bean.mongoImpl;

import javax.inject.Inject;
import javax.inject.Named;

import org.jongo.MongoCollection;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.bean.DMSConfigDAO;
import com.drarotro.easycapture.core.model.output.dms.DMSConfig;

/**
 * The DMS settings: the one record of collection "dmsConfig".
 */
public class DMSConfigMongoImpl implements DMSConfigDAO {

    public static final String COLLECTION = "dmsConfig";

    private final MongoCollection dmsConfigs;

    @Inject
    public DMSConfigMongoImpl(@Named("mongo.db") AppMongoDatabase db) {
        this.dmsConfigs = db.get(COLLECTION);
    }

    @Override
    public DMSConfig getDMSConfig() {
        return dmsConfigs.findOne().as(DMSConfig.class);
    }

    /** Saves the record; a new record replaces the stored one, so there is only ever one. */
    @Override
    public synchronized void save(DMSConfig dmsConfig) {
        if (dmsConfig.getId() == null) {
            dmsConfigs.remove();
        }
        dmsConfigs.save(dmsConfig);
    }
}
