package com.drarotro.common.db;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class MongoConnectionFactory {
}
