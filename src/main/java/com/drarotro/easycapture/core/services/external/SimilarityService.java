package com.drarotro.easycapture.core.services.external;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class SimilarityService {
    public double calculateTextSimilarity(String p0, String p1) { return 0; }
}
