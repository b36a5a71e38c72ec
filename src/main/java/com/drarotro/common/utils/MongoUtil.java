package com.drarotro.common.utils;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.common.db.MongoConnectionFactory;

public class MongoUtil {
    public static com.drarotro.common.db.AppMongoDatabase getAppMongoDatabase() { return null; }
    public static void setConfiguration(com.drarotro.common.utils.Configuration p0) { }
    public static void setPlayConfiguration(play.Configuration p0) { }
    public static void setEnvironment(play.Environment p0) { }
    public static String getDatabaseName(play.Environment p0) { return null; }
    public static com.drarotro.common.db.MongoConnectionFactory createMongoFactory(com.drarotro.common.utils.Configuration p0) { return null; }
}
