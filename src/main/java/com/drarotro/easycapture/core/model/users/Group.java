package com.drarotro.easycapture.core.model.users;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class Group {
    public String getId() { return null; }
    public String getName() { return null; }
    public boolean isSystem() { return false; }
    public Object getBuyerRights() { return null; }
    public Object getPageRights() { return null; }
    public Object getActionRights() { return null; }
}
