package com.drarotro.easycapture.core.dao.licence;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.bean.DaoDatabaseException;
import com.drarotro.easycapture.core.model.licence.LicenceInfo;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;

public interface LicencesInfoDAO {
    LicencesInfo getLicencesInfo();
    boolean editLicence(LicenceInfo licence) throws DaoDatabaseException;
    void save(LicencesInfo p0);
}
