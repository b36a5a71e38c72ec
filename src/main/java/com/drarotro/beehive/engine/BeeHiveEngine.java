package com.drarotro.beehive.engine;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class BeeHiveEngine {
    public Map<Object, Integer> applyWeighted(scala.Option<String> p0, java.util.stream.Stream<?> p1) { return null; }
}
