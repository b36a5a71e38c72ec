package com.drarotro.easycapture.core.dao.bean.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.bean.DocumentDetectionDao;
import com.drarotro.easycapture.core.model.rdocument.RPage;

public class DocumentDetectionDaoMongo implements com.drarotro.easycapture.core.dao.bean.DocumentDetectionDao {
    public void save(RPage p0) { }
}
