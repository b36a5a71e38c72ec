package com.drarotro.easycapture.core.dao.licence.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.easycapture.core.dao.bean.DaoDatabaseException;
import com.drarotro.easycapture.core.dao.licence.LicencesInfoDAO;
import com.drarotro.easycapture.core.model.licence.LicenceInfo;
import com.drarotro.easycapture.core.model.licence.LicencesInfo;

public class LicencesInfoDAOmongoImpl implements LicencesInfoDAO {
    public LicencesInfoDAOmongoImpl(AppMongoDatabase db) throws UnknownHostException { }
    public LicencesInfo getLicencesInfo() { return null; }
    public boolean editLicence(LicenceInfo licence) throws DaoDatabaseException { return false; }
    public void save(LicencesInfo p0) { }
}
