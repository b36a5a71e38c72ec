package com.drarotro.easycapture.core.business.document.builder.extractor;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.rdocument.RDocument;

public class ElementExtractorFullText implements ElementExtractor {
    public String getName() { return null; }
    public String getFullText(RDocument p0) { return null; }
}
