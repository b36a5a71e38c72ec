package com.drarotro.easycapture.core.dao.bean.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.bean.DocumentBeanDao;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.DocumentType;

public class DocumentBeanDaoMongo implements com.drarotro.easycapture.core.dao.bean.DocumentBeanDao {
    public DocumentBean getById(String beanId) { return null; }
    public DocumentBean getByIdWithoutRPages(String p0) { return null; }
    public long getNextSequence() { return 0; }
    public void remove(DocumentBean p0) { }
    public void save(DocumentBean p0) { }
    public int unlockDocuments() { return 0; }
    public Iterable<DocumentBean> getDocumentOnReinterpretation() throws UnknownHostException { return null; }
    public void saveWithoutRpage(DocumentBean p0) { }
    public Iterable<DocumentBean> getFiltredInvoices(User user, int limit, int page, String buyer, DocumentType documentType, String state) { return null; }
    public long countFiltredInvoices(User user, String buyer, DocumentType documentType, String state) { return 0; }
    public int unlockDocumentsFromUserAndClientID(String p0, String p1) { return 0; }
    public Iterable<String> getDocumentsToReinterpret(String buyerId, String thirdPartId) throws UnknownHostException { return null; }
    public void addRPageToBean(DocumentBean p0) { }
}
