/*
 * Keeps the licences in the first record of one collection. editLicence creates the record on
 * first use, stamping it with the machine id and the current date. It then replaces or adds the
 * licence by activation key and credits the licence's yearly documents only once per key. Database
 * failures are logged and rethrown as DaoDatabaseException.
 */
package com.drarotro.easycapture.core.dao.licence.mongoImpl;

import java.net.UnknownHostException;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import org.jongo.MongoCollection;

import com.drarotro.common.SharedVariables;
import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.bean.DaoDatabaseException;
import com.drarotro.easycapture.core.dao.licence.LicencesInfoDAO;
import com.drarotro.easycapture.core.model.licence.LicenceInfo;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;
import com.mongodb.MongoException;

import play.Logger;

/**
 * The licences: the one record of collection "licencesInfo".
 */
public class LicencesInfoDAOmongoImpl implements LicencesInfoDAO {

    public static final String COLLECTION = "licencesInfo";

    private final MongoCollection licencesInfos;

    /** @throws UnknownHostException never: kept for the callers that catch it */
    @Inject
    public LicencesInfoDAOmongoImpl(@Named("mongo.db") AppMongoDatabase db) throws UnknownHostException {
        this.licencesInfos = db.get(COLLECTION);
    }

    @Override
    public LicencesInfo getLicencesInfo() {
        return licencesInfos.findOne().as(LicencesInfo.class);
    }

    @Override
    public synchronized boolean editLicence(LicenceInfo licence) throws DaoDatabaseException {
        try {
            LicencesInfo info = getLicencesInfo();
            // The first licence creates the record, tied to this machine and dated now.
            if (info == null) {
                info = new LicencesInfo();
                info.setUidComputer(SharedVariables.getInstance().getUidcomputer());
                info.setBirthDate(new Date());
            }
            // A licence with a stored activation key replaces the old one, and the document count
            // is left as it is. For example, with 100 documents left, a new key worth 500 gives
            // 600, and sending the same key again keeps 600.
            boolean known = info.getLicences().removeIf(l -> l.getActivationKey().equals(licence.getActivationKey()));
            info.getLicences().add(licence);
            if (!known) {
                info.setFinalCountDown(info.getFinalCountDown() + licence.getNbDocuments());
            }
            save(info);
            return true;
        } catch (MongoException e) {
            Logger.error("Can't store licence", e);
            throw new DaoDatabaseException("Can't store licence: " + e.getMessage());
        }
    }

    @Override
    public void save(LicencesInfo licencesInfo) {
        licencesInfos.save(licencesInfo);
    }
}
