package com.drarotro.easycapture.core.model.bean;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class AdditionalInformation {
    public String getId() { return null; }
    public String getLabel() { return null; }
    public String getValue() { return null; }
}
