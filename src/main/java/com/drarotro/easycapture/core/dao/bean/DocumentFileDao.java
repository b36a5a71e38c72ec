package com.drarotro.easycapture.core.dao.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.bean.DocumentFileInfo;

public interface DocumentFileDao {
    DocumentFile getById(String fileId);
    void remove(String fileId);
    DocumentFile save(DocumentFileInfo p0, InputStream p1);
}
