package com.drarotro.easycapture.core.model.rdocument;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.physical.Rectangle;

public class RDocument {
    public RDocument(Rectangle p0, List<RPage> p1) { }
    public List<RPage> getElement() { return null; }
    public com.drarotro.easycapture.core.model.physical.Rectangle getRectangle() { return null; }
    public File getPDF() { return null; }
    public void addRPage(RPage p0) { }
}
