package com.drarotro.easycapture.core.model.docData;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.physical.Rectangle;

public class Value {
    public String text;
    public Rectangle rectangle;
    public Value(String p0, Object p1, int p2, Rectangle p3) { }
}
