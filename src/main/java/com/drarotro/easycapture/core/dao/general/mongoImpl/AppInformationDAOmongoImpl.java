package com.drarotro.easycapture.core.dao.general.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.general.AppInformationDAO;
import com.drarotro.easycapture.core.model.general.AppInformation;

public class AppInformationDAOmongoImpl implements com.drarotro.easycapture.core.dao.general.AppInformationDAO {
    public AppInformation getAppInformation() { return null; }
    public void save(AppInformation p0) { }
}
