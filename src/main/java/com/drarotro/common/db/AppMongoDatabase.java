package com.drarotro.common.db;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class AppMongoDatabase {
    public void checkDbConnection() { }
    public org.jongo.MongoCollection get(String p0) { return null; }
}
