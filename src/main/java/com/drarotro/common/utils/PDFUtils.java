package com.drarotro.common.utils;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class PDFUtils {
    public PDFUtils(com.drarotro.common.utils.Configuration p0) { }
}
