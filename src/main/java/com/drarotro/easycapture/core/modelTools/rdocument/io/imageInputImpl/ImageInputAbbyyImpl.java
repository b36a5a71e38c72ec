package com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.rdocument.RDocument;
import com.drarotro.easycapture.core.modelTools.rdocument.io.ImageInput;

public class ImageInputAbbyyImpl implements com.drarotro.easycapture.core.modelTools.rdocument.io.ImageInput {
    public void reset() { }
    public RDocument apply(File p0, OCRParams p1) { return null; }
    public com.drarotro.easycapture.core.model.rdocument.RDocument apply(File p0) { return null; }
}
