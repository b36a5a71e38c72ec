package com.drarotro.easycapture.core.business.document.builder;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractor;
import com.drarotro.easycapture.core.model.bean.DocIndexType;

public class DocIndexExtractorImpl implements DocIndexExtractor {
    public enum LIMIT_POSITION {
        AFTER;
    }
    public DocIndexExtractorImpl() { }
    public String getId() { return null; }
    public String getDocIndexName() { return null; }
    public boolean getIsSystem() { return false; }
    public boolean getIsActivated() { return false; }
    public boolean getIsCaptured() { return false; }
    public boolean getRemoveSpaces() { return false; }
    public boolean getIsMandatory() { return false; }
    public double getLimitY() { return 0; }
    public DocIndexType getDocIndexType() { return null; }
    public Object getLimitPosition() { return null; }
    public Object getMarkerExtractor() { return null; }
    public ElementExtractor getValueExtractor() { return null; }
    public Object getElementsMerger() { return null; }
    public Object getValueTranscoder() { return null; }
    public List<ElementsProcessor> getProcessors() { return null; }
    public Object getState() { return null; }
    public Object getExtractorZoneType() { return null; }
    public Object getElementsMergeRollBack() { return null; }
    public void setValueExtractor(ElementExtractor p0) { }
    public boolean IsSystem() { return false; }
    public boolean IsActivated() { return false; }
    public boolean IsCaptured() { return false; }
}
