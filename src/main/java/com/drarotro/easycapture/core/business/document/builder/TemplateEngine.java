package com.drarotro.easycapture.core.business.document.builder;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.flatDetections.IndexInfo;
import com.drarotro.easycapture.core.model.docData.DocIndexes;
import com.drarotro.easycapture.core.model.rdocument.RPage;

public class TemplateEngine {
    public static Map<RPage, Map<String, DocIndexes>> getIndexes(List<DocIndexExtractor> p0, List<RPage> p1) { return null; }
    public static Map<Integer, List<IndexInfo>> getIndexInfos(List<DocIndexExtractor> p0, List<RPage> p1) { return null; }
}
