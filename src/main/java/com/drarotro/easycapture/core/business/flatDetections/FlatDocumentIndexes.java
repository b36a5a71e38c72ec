package com.drarotro.easycapture.core.business.flatDetections;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class FlatDocumentIndexes {
    public FlatDocumentIndexes() { }
    public List<IndexInfo> getIndexInfos() { return null; }
    public void formatIndexes() { }
    public void addIndexInfo(IndexInfo p0) { }
}
