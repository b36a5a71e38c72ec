package com.drarotro.common.tools.ocr.abbyy;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.common.tools.ocr.OcrEngine;

public class AbbyyEngine implements com.drarotro.common.tools.ocr.OcrEngine {
    public void setLocale(List<Locale> p0) { }
}
