package com.drarotro.easycapture.core.services.dms;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import com.drarotro.easycapture.core.model.output.dms.DMSConfig;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Runs the DMS stand-in of stubs/dms as a process on a free loopback port, with login admin/secret, users
 * admin, jdupont and mmartin, and the type "Invoices" (SUPPLIER, NUMBER, DATE, AMOUNT).
 */
public class DmsStandInServer {

    public final int port;
    private final Process process;

    public DmsStandInServer() throws IOException, InterruptedException {
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // child process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File settings = File.createTempFile("dms-standin", ".properties");
        settings.deleteOnExit();
        Files.write(settings.toPath(), ("login=admin\npassword=secret\nusers=admin,jdupont,mmartin\n"
            + "type.Invoices=SUPPLIER:VARCHAR,NUMBER:VARCHAR,DATE:DATE,AMOUNT:DECIMAL\n").getBytes(StandardCharsets.UTF_8));
        // Uses the java launcher of the running JVM, so the child runs on the same Java
        // installation.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", "target/dms-stand-in/*", "stubs/dms/DmsStandIn.java", String.valueOf(port), settings.getPath())
            .redirectErrorStream(true).redirectOutput(new File("target/dms-stand-in.log")).start();
        // Polls up to 300 times at 100 ms, about 30 s, until a connection succeeds; the first
        // success returns from the constructor.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("The DMS stand-in did not start");
    }

    /** @return a DMS configuration pointing at the stand-in with that password. */
    public DMSConfig config(String password) {
        DMSConfig config = new DMSConfig();
        config.setProtocol("http://");
        config.setAddress("127.0.0.1");
        config.setPort(String.valueOf(port));
        config.setLogin("admin");
        config.setPassword(password);
        return config;
    }

    /** @return the JSON answer of a GET on the stand-in's API (e.g. "/documents/doc-5"). */
    public JsonNode get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api" + path).openConnection();
        // Always authenticates as admin:secret with HTTP Basic, whatever password a test put in
        // its config.
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = connection.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    public void stop() {
        process.destroy();
    }
}
