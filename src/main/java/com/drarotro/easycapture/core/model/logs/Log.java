package com.drarotro.easycapture.core.model.logs;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class Log {
    public enum ACTION {
        DELETE, UPDATE, ADD, SPLIT, VALIDATE, INTERPRET, MERGE, SEND;
    }
    public enum TOPIC {
        ACCOUNTS, TEMPLATES, BUYERS, THIRDPART, DOCUMENTS, LICENCES, APPLICATION, ACCOUNT_BUNDLE, ACCOUNT_ENTRY, GROUPS, USERS;
    }
    public Log(String message, Log.ACTION action, Log.TOPIC topic, String targetId, String userLogin) { }
}
