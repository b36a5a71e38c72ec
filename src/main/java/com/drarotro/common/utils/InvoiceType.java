package com.drarotro.common.utils;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public enum InvoiceType {
    MultiRate, MonoRate;
}
