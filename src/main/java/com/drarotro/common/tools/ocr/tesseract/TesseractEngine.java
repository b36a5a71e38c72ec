package com.drarotro.common.tools.ocr.tesseract;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.common.tools.ocr.OcrEngine;
import com.drarotro.common.utils.Configuration;

public class TesseractEngine implements com.drarotro.common.tools.ocr.OcrEngine {
    public TesseractEngine(com.drarotro.common.utils.Configuration p0) { }
    public void setLocale(List<Locale> p0) { }
}
