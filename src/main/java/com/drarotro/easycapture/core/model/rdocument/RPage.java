package com.drarotro.easycapture.core.model.rdocument;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.physical.Rectangle;

public class RPage {
    public int numPage;
    public String imagePath;
    public RPage(int p0, Rectangle p1, List<?> p2, String p3, int p4) { }
    public Rectangle getRectangle() { return null; }
    public List<RLine> getLines() { return null; }
    public List<RWord> getWords() { return null; }
    public void setRectangle(Rectangle p0) { }
    public List<?> getElement() { return null; }
    public void setElement(List<?> p0) { }
    public String getTextOfZone(Rectangle p0) { return null; }
}
