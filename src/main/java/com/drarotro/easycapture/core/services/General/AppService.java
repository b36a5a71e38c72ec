package com.drarotro.easycapture.core.services.General;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class AppService {
    public String getApplicationMode() { return null; }
}
