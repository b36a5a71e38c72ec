package com.drarotro.easycapture.core.business.document.builder.extractor;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class ElementExtractorSimpleDate implements ElementExtractor {
    public String getName() { return null; }
    public boolean enabledAmericanFormat;
    public ElementExtractorSimpleDate(String name, Locale locale, Object p2, boolean enabledAmericanFormat) { }
}
