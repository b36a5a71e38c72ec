package com.drarotro.easycapture.core.business.document.builder;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.document.builder.extractor.ElementExtractor;
import com.drarotro.easycapture.core.model.bean.DocIndexType;

public interface DocIndexExtractor {
    public enum STATE {
        CUSTOMIZED;
    }
    String getId();
    String getDocIndexName();
    boolean IsSystem();
    boolean IsActivated();
    boolean IsCaptured();
    DocIndexType getDocIndexType();
    ElementExtractor getValueExtractor();
}
