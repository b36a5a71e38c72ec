package com.drarotro.easycapture.core.model.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public enum DocIndexType {
    DATE, VARCHAR, DECIMAL;
}
