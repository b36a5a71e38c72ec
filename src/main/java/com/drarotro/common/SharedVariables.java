package com.drarotro.common;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.bson.types.ObjectId;
import com.drarotro.easycapture.core.model.licence.ClientRegistred;
import com.drarotro.easycapture.core.model.users.User;

public class SharedVariables extends java.util.Observable {
    public static SharedVariables getInstance() { return null; }
    public boolean unregistredClient(String clientID) { return false; }
    public MongoDBStatus getMongodbStatus() { return null; }
    public void setUidcomputer(String p0) { }
    public String getUidcomputer() { return null; }
    public void notifyObserversByUs(String p0) { }
    public boolean decryptAndVerifyClientID(String clientID, User user) { return false; }
    public LicenceResult increaseNbClient(String clientID, String consoleID) { return null; }
    public String getGeneratedID(User user, OBContext context) { return null; }
    public static List<ClientRegistred> getClientsRegistered() { return null; }
    public User decryptClientID(String clientID) { return null; }
    public void unRegisterProcessingFile(String p0) { }
    public boolean tryToRegisterProcessingFile(String p0) { return false; }
}
