package com.drarotro.easycapture.core.model.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.bean.output.DocumentOutput;
import com.drarotro.easycapture.core.model.bean.output.DocumentOutputDMS;
import com.drarotro.easycapture.core.model.physical.Rectangle;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.template.DocumentType;

public class DocumentBean {
    public DocumentBean() { }
    public String getId() { return null; }
    public int getNbPage() { return 0; }
    public int getPageOffset() { return 0; }
    public long getDocumentNumber() { return 0; }
    public String getFilename() { return null; }
    public DocumentState getState() { return null; }
    public DocumentType getDocumentType() { return null; }
    public String getUserEditingID() { return null; }
    public Date getCreation() { return null; }
    public Object getLastStageDone() { return null; }
    public String getFileId() { return null; }
    public DocumentOutputDMS getDMSOutput() { return null; }
    public boolean isLocked() { return false; }
    public Object getDataBean(DataBeanId p0) { return null; }
    public void addDataBean(DataBeanId p0, Object p1) { }
    public Map<DataBeanId, Object> getBeanObjects() { return null; }
    public String getTemplateID() { return null; }
    public void setTemplateID(String p0) { }
    public boolean isDuplicated() { return false; }
    public List<String> getDuplicatedId() { return null; }
    public RDocument getRdocument() { return null; }
    public void setDocumentType(DocumentType p0) { }
    public void setLocked(boolean p0) { }
    public void setState(DocumentState p0) { }
    public void setUserEditingID(String p0) { }
    public void setUserEditingIDUser(String p0) { }
    public void setUserEditingName(String p0) { }
    public Map<String,String> toMap() { return null; }
    public HashMap<Integer,Rectangle> getDocumentPagesRectangles() { return null; }
    public boolean isSent() { return false; }
    public void setFileId(String p0) { }
    public void setNbPage(int p0) { }
    public void setRdocument(RDocument p0) { }
    public void setFilename(String p0) { }
    public void setCreation(Date p0) { }
    public void setLastStageDone(Date p0) { }
    public String getUserEditingName() { return null; }
    public String getUserEditingIDUser() { return null; }
    public void setPageOffset(int p0) { }
    public void setDocumentNumber(long p0) { }
    public void setBeanObjects(Map<DataBeanId, ?> p0) { }
    public void setOutput(DocumentOutput p0) { }
    public boolean checkComplete() { return false; }
    public void setDuplicated(boolean p0) { }
    public void setDuplicatedId(List<String> p0) { }
}
