package com.drarotro.easycapture.core.dao.logs;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public interface ChecksumNodeDAO {
}
