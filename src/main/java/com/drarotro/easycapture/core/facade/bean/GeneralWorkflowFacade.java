package com.drarotro.easycapture.core.facade.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.business.document.builder.DocIndexExtractor;
import com.drarotro.easycapture.core.business.flatDetections.FlatDocumentIndexes;
import com.drarotro.easycapture.core.model.bean.DocumentBean;
import com.drarotro.easycapture.core.model.bean.DocumentFile;
import com.drarotro.easycapture.core.model.part.Buyer;
import com.drarotro.easycapture.core.model.part.ThirdPart;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.template.Template;

public class GeneralWorkflowFacade {
    public Iterable<DocumentBean> getSimilarDocument(Template p0, FlatDocumentIndexes p1, List<DocIndexExtractor> p2, ThirdPart p3, Buyer p4) { return null; }
    public com.drarotro.easycapture.core.model.bean.DocumentFile saveFile(File p0) { return null; }
    public com.drarotro.easycapture.core.model.bean.DocumentBean todo(String p0, String p1) { return null; }
    public com.drarotro.easycapture.core.model.bean.DocumentBean ocrDone(com.drarotro.easycapture.core.model.bean.DocumentBean p0, com.drarotro.easycapture.core.model.rdocument.RDocument p1) { return null; }
}
