package com.drarotro.easycapture.core.dao.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.users.User;
import com.drarotro.easycapture.core.template.DocumentType;

public interface DocumentBeanDao {
    DocumentBean getById(String beanId);
    DocumentBean getByIdWithoutRPages(String p0);
    long getNextSequence();
    void remove(DocumentBean p0);
    void save(DocumentBean p0);
    int unlockDocuments();
    Iterable<DocumentBean> getDocumentOnReinterpretation() throws UnknownHostException;
    void saveWithoutRpage(DocumentBean p0);
    Iterable<DocumentBean> getFiltredInvoices(User user, int limit, int page, String buyer, DocumentType documentType, String state);
    long countFiltredInvoices(User user, String buyer, DocumentType documentType, String state);
    int unlockDocumentsFromUserAndClientID(String p0, String p1);
    Iterable<String> getDocumentsToReinterpret(String buyerId, String thirdPartId) throws UnknownHostException;
    void addRPageToBean(DocumentBean p0);
}
