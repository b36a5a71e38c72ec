package com.drarotro.easycapture.core.model.docData;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class ParsedDetection {
    public static List<ParsedDetection> createParsedDetection(List<PairValue> p0) { return null; }
}
