// Stand-in for the framework's server, which can't be had: HTTPS on this machine with the key that
// the build makes (target/stub-server.p12, which the test JVM trusts), answering GET
// /<package>/<id> with one line of JSON: a new request_id per request and the apps list read from
// stubs/server/apps.json. start() points Connection's setting framework.base_url at it.
package com.galratra.boostyourappframework;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FrameworkServer {
    private static HttpsServer server;
    // Requests answered so far, and how many of the next ones get an error.
    public static final AtomicInteger requests = new AtomicInteger();
    public static final AtomicInteger errors = new AtomicInteger();

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", FrameworkServer::answer);
        server.start();
        System.setProperty("framework.base_url", "https://localhost:" + server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String[] path = exchange.getRequestURI().getPath().split("/");
        int status = 200;
        String body;

        if (errors.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            status = 503;
            body = "{\"error\":\"unavailable\"}";
        } else if (!exchange.getRequestMethod().equals("GET") || path.length != 3) {
            status = 404;
            body = "{\"error\":\"not found\"}";
        } else {
            String apps = new String(Files.readAllBytes(Paths.get("stubs/server/apps.json")), StandardCharsets.UTF_8);
            body = "{\"request_id\":\"" + UUID.randomUUID() + "\",\"apps\":" + apps.replaceAll("\\s*\\n\\s*", "") + "}";
        }

        byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
