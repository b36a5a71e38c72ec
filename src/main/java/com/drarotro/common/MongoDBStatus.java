package com.drarotro.common;

/**
 * Reachability of MongoDB, as last checked.
 */
public enum MongoDBStatus {
    CONNECTED, DISCONNECTED;
}
