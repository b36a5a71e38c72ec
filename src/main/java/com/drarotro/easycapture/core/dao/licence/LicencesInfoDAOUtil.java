package com.drarotro.easycapture.core.dao.licence;

import java.util.Date;

import com.drarotro.easycapture.core.model.licence.LicencesInfo;

/**
 * The document quota of the licences: a document may be captured while a licence is in force and
 * documents are left for the year.
 */
public class LicencesInfoDAOUtil {

    private LicencesInfoDAOUtil() {
    }

    /** Counts one captured document. @return false (nothing counted) when none may be captured */
    public static synchronized boolean increaseNbDoc(LicencesInfoDAO dao) {
        LicencesInfo info = dao.getLicencesInfo();
        if (!canIncrease(info)) {
            return false;
        }
        info.setFinalCountDown(info.getFinalCountDown() - 1);
        dao.save(info);
        return true;
    }

    /** @return true when one more document may be captured */
    public static boolean canIncreaseNbDoc(LicencesInfoDAO dao) {
        return canIncrease(dao.getLicencesInfo());
    }

    private static boolean canIncrease(LicencesInfo info) {
        return info != null && !info.licencesInForce(new Date()).isEmpty() && info.getFinalCountDown() > 0;
    }
}
