package com.drarotro.easycapture.core.template;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public enum CustomType {
    BUYER;
}
