package com.drarotro.easycapture.core.business.invoices;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.flatDetections.INDEX_INFO_SOURCE;
import com.drarotro.easycapture.core.model.bean.DocIndexType;
import com.drarotro.easycapture.core.model.docData.Value;

public class FrIndexInfo {
    public FrIndexInfo(String id, String name, String valueAff, int numPage, Value p4, Value p5, DocIndexType p6, INDEX_INFO_SOURCE p7) { }
    public String getId() { return null; }
    public Value getMarker() { return null; }
    public Value getValue() { return null; }
    public String getValueAff() { return null; }
    public void setValueAff(String p0) { }
    public String getName() { return null; }
    public int getNumPage() { return 0; }
    public DocIndexType getDocIndexType() { return null; }
    public INDEX_INFO_SOURCE getSource() { return null; }
}
