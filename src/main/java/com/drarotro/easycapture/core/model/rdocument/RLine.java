package com.drarotro.easycapture.core.model.rdocument;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class RLine {
    public List<RWord> getElement() { return null; }
    public String text() { return null; }
}
