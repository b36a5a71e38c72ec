package com.drarotro.easycapture.core.model.exceptions;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class OBWSException extends Exception {
    public OBWSException(String message, Throwable cause) { }
}
