package com.drarotro.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import com.drarotro.easycapture.core.model.licence.ClientRegistred;
import com.drarotro.easycapture.core.model.users.User;

/**
 * State shared by the whole process: MongoDB status, machine id, the files being processed and the
 * registered clients. Observers are told of events by a String key (e.g. "BUYER_ADDED").
 */
public class SharedVariables extends Observable {

    private static final SharedVariables INSTANCE = new SharedVariables();

    private final ClientSessions sessions = new ClientSessions();
    private final Set<String> processingFiles = Collections.synchronizedSet(new HashSet<String>());
    private volatile MongoDBStatus mongodbStatus = MongoDBStatus.DISCONNECTED;
    private volatile String uidcomputer;

    public static SharedVariables getInstance() {
        return INSTANCE;
    }

    /** Frees the seat of a client. */
    public boolean unregistredClient(String clientID) {
        return sessions.unregistredClient(clientID);
    }

    /** @return true when the clientID token was made for this user. */
    public boolean decryptAndVerifyClientID(String clientID, User user) {
        return sessions.decryptAndVerifyClientID(clientID, user);
    }

    /** Registers or refreshes the seat of a client, within the stored licences. */
    public LicenceResult increaseNbClient(String clientID, String consoleID) {
        return sessions.increaseNbClient(clientID, consoleID);
    }

    /** @return a clientID token for the user. */
    public String getGeneratedID(User user, OBContext context) {
        return sessions.getGeneratedID(user, context);
    }

    public static List<ClientRegistred> getClientsRegistered() {
        return ClientSessions.getClientsRegistered();
    }

    /** @return the user a clientID token was made for, or null. */
    public User decryptClientID(String clientID) {
        return sessions.decryptClientID(clientID);
    }

    public MongoDBStatus getMongodbStatus() {
        return mongodbStatus;
    }

    public void setMongodbStatus(MongoDBStatus status) {
        this.mongodbStatus = status;
    }

    public void setUidcomputer(String uid) {
        this.uidcomputer = uid;
    }

    public String getUidcomputer() {
        return uidcomputer;
    }

    /** Tells every observer of the event. */
    public void notifyObserversByUs(String event) {
        setChanged();
        notifyObservers(event);
    }

    /**
     * Registers a file as being processed.
     * @return false when the file is already being processed
     */
    public boolean tryToRegisterProcessingFile(String path) {
        return processingFiles.add(path);
    }

    /** Frees a file once its processing ended. */
    public void unRegisterProcessingFile(String path) {
        processingFiles.remove(path);
    }
}
