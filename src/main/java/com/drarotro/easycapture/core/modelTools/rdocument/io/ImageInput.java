package com.drarotro.easycapture.core.modelTools.rdocument.io;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl.OCRParams;

public interface ImageInput {
    void reset();
    RDocument apply(File p0, OCRParams p1);
    com.drarotro.easycapture.core.model.rdocument.RDocument apply(File p0);
}
