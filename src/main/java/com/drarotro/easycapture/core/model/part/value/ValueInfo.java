package com.drarotro.easycapture.core.model.part.value;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class ValueInfo {
    public String getId() { return null; }
    public String getValue() { return null; }
}
