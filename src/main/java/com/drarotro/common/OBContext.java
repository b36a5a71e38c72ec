/*
 * Token context; UNIQUE_ID tokens add a time and random part.
 */
package com.drarotro.common;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public enum OBContext {
    WEBSERVICE, UNIQUE_ID;
}
