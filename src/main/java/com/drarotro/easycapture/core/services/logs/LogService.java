package com.drarotro.easycapture.core.services.logs;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.logs.Log;

public class LogService {
    public void sendAddLog(Log p0) { }
    public void purgeLogService() { }
    public boolean checkTreeLogIntegrity() { return false; }
    public long getNbLogs(String targetID, String topic, String action, String user, String startDate, String endDate) { return 0; }
    public List<Log> getLogs(String targetID, String topic, String action, String user, String startDate, String endDate, int limit, int page) { return null; }
    public boolean checkLogNodeIntegrity(String logId) { return false; }
}
