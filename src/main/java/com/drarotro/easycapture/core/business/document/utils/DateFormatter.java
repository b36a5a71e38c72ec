package com.drarotro.easycapture.core.business.document.utils;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class DateFormatter {
    public static String FormatDate(String p0, Locale p1, String p2, String p3) throws java.text.ParseException { return null; }
}
