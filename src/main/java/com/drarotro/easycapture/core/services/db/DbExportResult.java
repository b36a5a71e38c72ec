package com.drarotro.easycapture.core.services.db;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class DbExportResult {
    public DbExportResult(String exportFolder, boolean archiveLogs, boolean archiveBundles, boolean archiveDocs, GregorianCalendar docsDateTo, GregorianCalendar bundlesDateTo) { }
}
