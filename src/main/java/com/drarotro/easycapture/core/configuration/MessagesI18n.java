package com.drarotro.easycapture.core.configuration;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class MessagesI18n {
    public String getMessage(String key) { return null; }
}
