package com.drarotro.easycapture.core.model.users;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class Session {
    public Session(String login, Calendar registerDate, String consoleID) { }
    public String getLogin() { return null; }
    public Calendar getRegisterDate() { return null; }
    public String getConsoleID() { return null; }
}
