/*
 * Keeps the application settings as the first record of one collection. getAppInformation creates
 * and stores a record with the default settings when none exists, so callers never get null from
 * it.
 */
package com.drarotro.easycapture.core.dao.general.mongoImpl;

import javax.inject.Inject;
import javax.inject.Named;

import org.jongo.MongoCollection;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.general.AppInformationDAO;
import com.drarotro.easycapture.core.model.general.AppInformation;

/**
 * The application settings: the one record of collection "appInformation".
 */
public class AppInformationDAOmongoImpl implements AppInformationDAO {

    public static final String COLLECTION = "appInformation";

    private final MongoCollection appInformations;

    @Inject
    public AppInformationDAOmongoImpl(@Named("mongo.db") AppMongoDatabase db) {
        this.appInformations = db.get(COLLECTION);
    }

    @Override
    public synchronized AppInformation getAppInformation() {
        // Reads the first record of the collection.
        AppInformation appInformation = appInformations.findOne().as(AppInformation.class);
        // The method is synchronized, so two concurrent first calls on this instance do not both
        // insert a default record.
        if (appInformation == null) {
            appInformation = new AppInformation();
            appInformations.save(appInformation);
        }
        return appInformation;
    }

    @Override
    public void save(AppInformation appInformation) {
        appInformations.save(appInformation);
    }
}
