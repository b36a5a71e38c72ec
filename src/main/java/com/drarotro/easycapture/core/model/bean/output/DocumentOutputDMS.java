package com.drarotro.easycapture.core.model.bean.output;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class DocumentOutputDMS {
    public String getIdDMSDocument() { return null; }
}
