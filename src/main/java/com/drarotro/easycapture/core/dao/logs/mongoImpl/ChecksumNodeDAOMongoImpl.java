package com.drarotro.easycapture.core.dao.logs.mongoImpl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.dao.logs.ChecksumNodeDAO;

public class ChecksumNodeDAOMongoImpl implements com.drarotro.easycapture.core.dao.logs.ChecksumNodeDAO {
}
