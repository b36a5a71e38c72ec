/*
 * Wraps one named database of a MongoClient the caller supplies, offering it both as the driver's
 * DB and through Jongo. checkDbConnection pings the server and writes the outcome into
 * SharedVariables, so other code reads the status from there.
 */
package com.drarotro.common.db;

import org.jongo.Jongo;
import org.jongo.MongoCollection;

import com.drarotro.common.MongoDBStatus;
import com.drarotro.common.SharedVariables;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import play.Logger;

/**
 * The application database: Jongo collections by name.
 */
public class AppMongoDatabase {

    private final MongoClient client;
    private final DB db;
    private final Jongo jongo;

    @SuppressWarnings("deprecation")
    public AppMongoDatabase(MongoClient client, String name) {
        this.client = client;
        this.db = client.getDB(name);
        this.jongo = new Jongo(db);
    }

    /** Pings MongoDB and records the result in the shared MongoDB status. */
    public void checkDbConnection() {
        MongoDBStatus status;
        try {
            // Any runtime failure of the ping, such as a server-selection time-out, is logged and
            // counts as DISCONNECTED instead of reaching the caller.
            client.getDatabase("admin").runCommand(new BasicDBObject("ping", 1));
            status = MongoDBStatus.CONNECTED;
        } catch (RuntimeException e) {
            Logger.error("MongoDB is not reachable", e);
            status = MongoDBStatus.DISCONNECTED;
        }
        SharedVariables.getInstance().setMongodbStatus(status);
    }

    public MongoCollection get(String collectionName) {
        return jongo.getCollection(collectionName);
    }

    public Jongo getJongo() {
        return jongo;
    }

    public DB getDB() {
        return db;
    }
}
