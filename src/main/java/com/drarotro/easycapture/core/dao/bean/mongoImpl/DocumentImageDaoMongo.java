package com.drarotro.easycapture.core.dao.bean.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.bean.DocumentImageDao;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;

public class DocumentImageDaoMongo implements com.drarotro.easycapture.core.dao.bean.DocumentImageDao {
    public DocumentFile getById(String fileId, int page) { return null; }
    public void removeByFileID(String fileId) { }
    public void save(DocumentFileInfo p0, InputStream p1, String p2, int p3) { }
    public void remove(String p0) { }
}
