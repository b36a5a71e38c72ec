package com.drarotro.common.utils;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.common.db.MongoConnectionFactory;

/**
 * Holds the MongoDB connection built from the application settings.
 */
public class MongoUtil {

    private static Configuration configuration;
    private static play.Configuration playConfiguration;
    private static play.Environment environment;
    private static MongoConnectionFactory factory;
    private static AppMongoDatabase database;

    public static void setConfiguration(Configuration conf) {
        configuration = conf;
    }

    public static void setPlayConfiguration(play.Configuration conf) {
        playConfiguration = conf;
    }

    public static void setEnvironment(play.Environment env) {
        environment = env;
    }

    /** @return the database name of the settings ("capture" when unset). */
    public static String getDatabaseName(play.Environment env) {
        return configuration.getString("tools.data.mongodb.database", "capture");
    }

    /**
     * Creates the connection factory from the protocol, address and port settings, and checks the
     * connection so that the MongoDB status is known.
     */
    public static synchronized MongoConnectionFactory createMongoFactory(Configuration conf) {
        factory = new MongoConnectionFactory(conf.getString("tools.data.mongodb.protocol"),
            conf.getString("tools.data.mongodb.url"), conf.getInt("tools.data.mongodb.port"));
        database = factory.getDatabase(getDatabaseName(environment));
        database.checkDbConnection();
        return factory;
    }

    public static synchronized AppMongoDatabase getAppMongoDatabase() {
        return database;
    }
}
