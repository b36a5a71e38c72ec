package com.drarotro.easycapture.core.business.flatDetections;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public enum INDEX_INFO_SOURCE {
    NONE, DOCUMENT;
}
