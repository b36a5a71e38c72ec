package com.drarotro.easycapture.core.business.invoices;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.docData.DocIndexes;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.template.Template;

public class ExtractIndexInfo {
    public static FrIndexInfo extractNearestIndexInfo(List<RPage> p0, DocIndexes p1, Template p2) { return null; }
}
