/*
 * Builds one MongoClient for a single server address and hands out AppMongoDatabase wrappers that
 * all share it.
 */
package com.drarotro.common.db;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.ServerAddress;

/**
 * Holds the MongoDB client built from the protocol, address and port settings.
 */
public class MongoConnectionFactory {

    private final MongoClient client;

    public MongoConnectionFactory(String protocol, String url, int port) {
        // Server selection gives up after 5000 ms, so operations on an unreachable server fail
        // instead of blocking long.
        MongoClientOptions options = MongoClientOptions.builder().serverSelectionTimeout(5000).build();
        this.client = new MongoClient(new ServerAddress(url, port), options);
    }

    public MongoClient getClient() {
        return client;
    }

    public AppMongoDatabase getDatabase(String name) {
        return new AppMongoDatabase(client, name);
    }
}
