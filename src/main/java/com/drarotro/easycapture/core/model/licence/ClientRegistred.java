package com.drarotro.easycapture.core.model.licence;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;


public class ClientRegistred {
    public String getID() { return null; }
    public Calendar getRegisterDate() { return null; }
    public String getConsoleID() { return null; }
}
