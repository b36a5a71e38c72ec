package com.drarotro.easycapture.core.configuration;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.services.corporate.BuyerService;

public class WorkflowConfiguration {
    public WorkflowConfiguration(String path, Object p1, String buyerId) { }
    public void setPath(String p0) { }
    public String getBuyer(BuyerService p0) { return null; }
    public String getPath() { return null; }
}
