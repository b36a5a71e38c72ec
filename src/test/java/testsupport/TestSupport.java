package testsupport;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.drarotro.common.db.AppMongoDatabase;
import com.drarotro.common.db.MongoConnectionFactory;
import com.drarotro.easycapture.core.model.users.User;
import com.fasterxml.jackson.databind.JsonNode;

import play.Application;
import play.Environment;
import play.Mode;
import play.inject.guice.GuiceApplicationBuilder;
import play.mvc.Http;
import play.mvc.Result;
import play.test.Helpers;

/**
 * Shared test fixtures: the MongoDB stand-in of stubs/mongo on 127.0.0.1:27117 and the application
 * built by Guice from conf/application.conf, both started once per JVM.
 */
public final class TestSupport {

    /** The port of capture-test.properties, which points the application at the stand-in. */
    public static final int MONGO_PORT = testPort();
    private static Process server;
    private static AppMongoDatabase db;
    private static Application app;

    private TestSupport() {
    }

    private static int testPort() {
        java.util.Properties properties = new java.util.Properties();
        try (java.io.InputStream in = TestSupport.class.getResourceAsStream("/capture-test.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Integer.parseInt(properties.getProperty("tools.data.mongodb.port"));
    }

    /** Starts the MongoDB stand-in when it is not running yet. */
    public static synchronized void startMongo() {
        if (server == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            try {
                server = new ProcessBuilder(java, "-cp", "target/mongo-stand-in/*", "stubs/mongo/MongoStandIn.java",
                    String.valueOf(MONGO_PORT)).redirectErrorStream(true).redirectOutput(new File("target/mongo-stand-in.log")).start();
            } catch (IOException e) {
                throw new IllegalStateException("Can not start the MongoDB stand-in", e);
            }
            Process started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                started.destroy();
                try {
                    started.waitFor();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }));
            for (int i = 0; i < 300; i++) {
                try (Socket socket = new Socket("127.0.0.1", MONGO_PORT)) {
                    return;
                } catch (IOException notYet) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            throw new IllegalStateException("The MongoDB stand-in did not start");
        }
    }

    /** @return the test database (the application's one once the application is started). */
    public static synchronized AppMongoDatabase db() {
        startMongo();
        if (app != null) {
            return com.drarotro.common.utils.MongoUtil.getAppMongoDatabase();
        }
        if (db == null) {
            db = new MongoConnectionFactory("mongodb", "127.0.0.1", MONGO_PORT).getDatabase("capture-test");
        }
        return db;
    }

    /** Drops every collection of the test database. */
    public static void clean() {
        db().getDB().dropDatabase();
    }

    /** @return the application, built and started on first use. */
    public static synchronized Application app() {
        if (app == null) {
            startMongo();
            app = new GuiceApplicationBuilder().in(new Environment(Mode.TEST)).build();
            Helpers.start(app);
            Runtime.getRuntime().addShutdownHook(new Thread(() -> Helpers.stop(app)));
        }
        return app;
    }

    public static <T> T inject(Class<T> type) {
        return app().injector().instanceOf(type);
    }

    /**
     * Runs a controller method as the Basic authentication action lets it run: the user and its
     * clientID in the context arguments, and the given JSON body.
     */
    public static Result call(User user, JsonNode body, Supplier<Result> action) {
        app();
        Http.RequestBuilder request = new Http.RequestBuilder().method("POST").uri("/");
        if (body != null) {
            request.bodyJson(body);
        }
        Map<String, Object> args = new HashMap<>();
        args.put("user", user);
        args.put("clientID", "test-client");
        Http.Context context = new Http.Context(1L, null, request.build(), Collections.<String, String>emptyMap(),
            Collections.<String, String>emptyMap(), args);
        Http.Context previous = Http.Context.current.get();
        Http.Context.current.set(context);
        try {
            return action.get();
        } finally {
            Http.Context.current.set(previous);
        }
    }

    public static String contentAsString(Result result) {
        return Helpers.contentAsString(result);
    }
}
