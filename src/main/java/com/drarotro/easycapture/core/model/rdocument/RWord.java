package com.drarotro.easycapture.core.model.rdocument;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.physical.Rectangle;

public class RWord {
    public boolean isInRectangle(Rectangle p0) { return false; }
    public String text() { return null; }
}
