package com.drarotro.common.tools.ocr.abbyy;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public interface AbbyyConfiguration {
    public enum EnumLoadMethod {
        OUT_PROC;
    }
}
