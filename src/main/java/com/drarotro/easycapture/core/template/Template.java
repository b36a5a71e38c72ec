package com.drarotro.easycapture.core.template;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.model.bean.DocIndexType;

public class Template {
    public Template() { }
    public List<DocIndexExtractor> getExtractors() { return null; }
    public String getId() { return null; }
    public int getMaxVatRates() { return 0; }
    public boolean getAutoSend() { return false; }
    public boolean getOneClickSend() { return false; }
    public Object getIndexesToDisplay() { return null; }
    public Object getIndexesToManageDuplicate() { return null; }
    public boolean getIsDefault() { return false; }
    public String getName() { return null; }
    public CustomType getCustomType() { return null; }
    public DocumentType getDocumentType() { return null; }
    public Object getKeywords() { return null; }
    public boolean getAccountingEnable() { return false; }
    public List<DocIndexExtractor> getExtractorsWithoutTripplet() { return null; }
    public DocIndexExtractor getExtractorByID(String p0) { return null; }
    public boolean isControlDuplicateIndex(String p0) { return false; }
    public DocIndexType getIndexTypeByID(String p0) { return null; }
}
