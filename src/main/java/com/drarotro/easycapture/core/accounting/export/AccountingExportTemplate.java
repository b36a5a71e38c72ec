package com.drarotro.easycapture.core.accounting.export;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public abstract class AccountingExportTemplate {
    public String getId() { return null; }
}
