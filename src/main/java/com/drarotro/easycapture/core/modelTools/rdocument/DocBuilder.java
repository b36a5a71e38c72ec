package com.drarotro.easycapture.core.modelTools.rdocument;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.model.rdocument.RPage;

public interface DocBuilder {
    List<com.drarotro.easycapture.core.model.rdocument.RDocument> apply(List<com.drarotro.easycapture.core.model.rdocument.RPage> p0);
}
