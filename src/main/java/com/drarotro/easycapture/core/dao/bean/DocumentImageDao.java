package com.drarotro.easycapture.core.dao.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;

public interface DocumentImageDao {
    DocumentFile getById(String fileId, int page);
    void removeByFileID(String fileId);
    void save(DocumentFileInfo p0, InputStream p1, String p2, int p3);
    void remove(String p0);
}
