package com.drarotro.easycapture.core.business.flatDetections;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.bean.DocIndexType;

public class IndexInfo {
    public IndexInfo(String id, int idUnit, String name, int numPage, DetectionUnit marker, DetectionUnit value, DocIndexType docIndexType, INDEX_INFO_SOURCE source) { }
    public DetectionUnit getValue() { return null; }
    public int getNumPage() { return 0; }
    public void setValue(DetectionUnit p0) { }
    public String getId() { return null; }
    public int getIdUnit() { return 0; }
    public DocIndexType getDocIndexType() { return null; }
    public String getName() { return null; }
}
