package com.drarotro.easycapture.core.model.output;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class ForbiddenCharProcess {
    public ForbiddenCharProcess() { }
    public String replaceForbiddenCharDMS(String p0) { return null; }
    public String replaceForbiddenCharWindows(String p0) { return null; }
}
