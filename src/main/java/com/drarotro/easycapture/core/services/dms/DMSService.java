package com.drarotro.easycapture.core.services.dms;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.output.dms.CaptureToDMS;
import com.drarotro.easycapture.core.model.output.dms.DMSConfig;
import com.drarotro.easycapture.core.model.output.dms.DMSType;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.DocumentType;

public class DMSService implements com.drarotro.easycapture.core.services.dms.IDMSService {
    public void initDMSConfig(DMSConfig p0) { }
    public DocumentFile getPageImg(DocumentBean p0, String page) { return null; }
    public boolean checkConnexion() { return false; }
    public List<DMSType> getDMSTypes() { return null; }
    public List<CaptureToDMS> getMetadatas(String idType, DocumentType documentType) { return null; }
    public String createType(String name) { return null; }
    public List<CaptureToDMS> pushMetadata(List<DocIndexExtractor> p0, DocumentType p1) { return null; }
    public Iterable<User> getDMSUsers() { return null; }
    public boolean sendFileToDMS(File p0, DocumentBean p1, LinkedHashMap<String,String> p2) { return false; }
}
