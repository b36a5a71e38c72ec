package com.drarotro.easycapture.core.business.flatDetections;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.physical.Rectangle;

public class DetectionUnit {
    public DetectionUnit(String text, Rectangle rectangle) { }
    public Rectangle getRectangle() { return null; }
    public String getText() { return null; }
}
