package com.drarotro.easycapture.core.accounting.export;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class OBPairValue<K, V> {
    public OBPairValue(K p0, V p1) { }
    public K getKey() { return null; }
    public V getValue() { return null; }
}
