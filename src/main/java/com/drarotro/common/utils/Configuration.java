package com.drarotro.common.utils;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class Configuration {
    public String getString(String p0) { return null; }
    public String[] getStringArray(String p0) { return null; }
    public String getString(String p0, String p1) { return null; }
    public int getInt(String p0) { return 0; }
    public boolean getBoolean(String p0) { return false; }
    public int getInt(String p0, int p1) { return 0; }
}
