package com.drarotro.easycapture.core.dao.bean.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.bean.DMSConfigDAO;
import com.drarotro.easycapture.core.model.output.dms.DMSConfig;

public class DMSConfigMongoImpl implements com.drarotro.easycapture.core.dao.bean.DMSConfigDAO {
    public DMSConfig getDMSConfig() { return null; }
    public void save(DMSConfig p0) { }
}
