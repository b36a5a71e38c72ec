package com.drarotro.easycapture.core.model.part;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.part.value.DetectedValueInfo;

public class DetectedThirdPart {
    public DetectedThirdPart(String p0, String p1, AThirdPart.THIRD_PART_TYPE p2, List<DetectedValueInfo> p3) { }
}
