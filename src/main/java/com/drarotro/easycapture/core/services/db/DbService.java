package com.drarotro.easycapture.core.services.db;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class DbService {
    public void launchExportDB(DbExportResult p0) { }
    public DbExportResult getDbExportResult() { return null; }
}
