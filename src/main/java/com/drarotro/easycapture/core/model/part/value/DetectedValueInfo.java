package com.drarotro.easycapture.core.model.part.value;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.physical.Rectangle;

public class DetectedValueInfo {
    public DetectedValueInfo(String id, String value, String text, Rectangle rectangle, int numPage) { }
    public String getId() { return null; }
    public String getValue() { return null; }
}
