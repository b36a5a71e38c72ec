package com.drarotro.easycapture.core.modelTools.rdocument.io.imageInputImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class OCRParams {
    public OCRParams(boolean p0) { }
}
