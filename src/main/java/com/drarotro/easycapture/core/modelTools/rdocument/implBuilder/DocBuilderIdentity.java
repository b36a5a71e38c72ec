package com.drarotro.easycapture.core.modelTools.rdocument.implBuilder;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;
import com.drarotro.easycapture.core.modelTools.rdocument.DocBuilder;

public class DocBuilderIdentity implements com.drarotro.easycapture.core.modelTools.rdocument.DocBuilder {
    public DocBuilderIdentity() { }
    public List<com.drarotro.easycapture.core.model.rdocument.RDocument> apply(List<com.drarotro.easycapture.core.model.rdocument.RPage> p0) { return null; }
}
