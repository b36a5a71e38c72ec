package com.drarotro.easycapture.core.dao.bean.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.bean.DocumentFileDao;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;

public class DocumentFileDaoMongo implements com.drarotro.easycapture.core.dao.bean.DocumentFileDao {
    public DocumentFile getById(String fileId) { return null; }
    public void remove(String fileId) { }
    public DocumentFile save(DocumentFileInfo p0, InputStream p1) { return null; }
}
