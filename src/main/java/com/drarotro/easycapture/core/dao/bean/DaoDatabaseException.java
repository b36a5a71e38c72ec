package com.drarotro.easycapture.core.dao.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class DaoDatabaseException extends Exception {
}
