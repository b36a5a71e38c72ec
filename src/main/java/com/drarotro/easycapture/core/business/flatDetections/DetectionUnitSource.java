package com.drarotro.easycapture.core.business.flatDetections;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.physical.Rectangle;

public class DetectionUnitSource extends DetectionUnit {
    public DetectionUnitSource(String text, Rectangle rectangle, String source) { super(text, rectangle); }
}
