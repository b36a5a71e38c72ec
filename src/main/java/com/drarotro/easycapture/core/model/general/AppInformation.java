package com.drarotro.easycapture.core.model.general;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.common.utils.Configuration;
import com.drarotro.easycapture.core.model.output.ForbiddenCharProcess;
import com.drarotro.easycapture.core.model.output.StandardOutput;

public class AppInformation {
    public enum OUTPUT {
        AFTER_EXPORT, AFTER_VIDEOCODAGE, AFTER_ACCOUNTS_ENTRY;
    }
    public List<StandardOutput> getStandardOutputFromUsage(AppInformation.OUTPUT usage) { return null; }
    public List<StandardOutput> getStandardOutput() { return null; }
    public void setStandardOutput(List<StandardOutput> p0) { }
    public ForbiddenCharProcess getForbiddenCharProcess() { return null; }
    public void setForbiddenCharProcess(ForbiddenCharProcess p0) { }
    public void reInitStandardOutput(com.drarotro.common.utils.Configuration p0) { }
    public boolean getCheckAuthentification() { return false; }
    public boolean getEnableKeepConnexion() { return false; }
    public void setCheckAuthentification(boolean p0) { }
    public void setEnableKeepConnexion(boolean p0) { }
}
