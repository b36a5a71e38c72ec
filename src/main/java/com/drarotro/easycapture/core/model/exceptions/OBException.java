package com.drarotro.easycapture.core.model.exceptions;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class OBException extends Exception {
    public OBException(String p0) { }
}
