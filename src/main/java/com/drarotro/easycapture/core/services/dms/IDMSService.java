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

public interface IDMSService {
    void initDMSConfig(DMSConfig p0);
    DocumentFile getPageImg(DocumentBean p0, String page);
    boolean checkConnexion();
    List<DMSType> getDMSTypes();
    List<CaptureToDMS> getMetadatas(String idType, DocumentType documentType);
    String createType(String name);
    List<CaptureToDMS> pushMetadata(List<DocIndexExtractor> p0, DocumentType p1);
    Iterable<User> getDMSUsers();
    boolean sendFileToDMS(File p0, DocumentBean p1, LinkedHashMap<String,String> p2);
}
