package com.drarotro.easycapture.core.model.docData;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractorImpl;
import com.drarotro.easycapture.core.template.Template;

public class DocIndexes {
    public double limitY;
    public DocIndexExtractor.STATE state;
    public DocIndexExtractorImpl.LIMIT_POSITION limitPosition;
    public String id;
    public String getId() { return null; }
    public List<PairValue> getIndexes() { return null; }
    public void setValue(List<PairValue> p0) { }
    public void addIndexes(List<PairValue> p0) { }
    public String getIndexNameByTemplate(Template p0) { return null; }
    public String formatValue(String p0) { return null; }
}
