/*
 * Stand-in for the player SDK's licence server and usage tracker (com.minevel.licensing.
 * LicenseValidator, com.minevel.utilities.APSUsageTracker), and a stream host for its examples.
 * Listens on 127.0.0.1 (ephemeral port unless the system property player.services.port is set);
 * start() points the SDK at it through the system properties minevel.license.url and
 * minevel.usage.url.
 *   GET  /v1/licenses/<package>  always refuses: 403 {"package": <package>, "valid": false}.
 *                                holdLicenceAnswers(true) keeps answers back until it is set false.
 *   POST /v1/usage?key=<key>     counts one hit for key; GET /v1/usage lists "key count" lines.
 *   GET  /streams/<name>         the file data/<name> beside this file (an HLS playlist), 404 if
 *                                missing.
 * Run alone: java ... de.meltera.stubs.player.PlayerServicesServer
 */
package de.meltera.stubs.player;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class PlayerServicesServer {

    private final HttpServer server;
    private final Map<String, Integer> usage = new TreeMap<>();
    private final Object gate = new Object();
    private boolean holdLicences = false;

    private PlayerServicesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static PlayerServicesServer start() throws IOException {
        PlayerServicesServer s = new PlayerServicesServer(Integer.getInteger("player.services.port", 0));
        System.setProperty("minevel.license.url", s.baseUrl());
        System.setProperty("minevel.usage.url", s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String streamUrl(String name) {
        return baseUrl() + "/streams/" + name;
    }

    /** While true, licence requests wait; set false to let the refusals go out. */
    public void holdLicenceAnswers(boolean hold) {
        synchronized (gate) {
            holdLicences = hold;
            gate.notifyAll();
        }
    }

    /** Hits counted per usage key. */
    public synchronized Map<String, Integer> usage() {
        return new TreeMap<>(usage);
    }

    public void stop() {
        holdLicenceAnswers(false);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        int status = 200;
        String type = "application/json";
        byte[] body;
        if (path.startsWith("/v1/licenses/")) {
            synchronized (gate) {
                while (holdLicences) {
                    try {
                        gate.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            String pkg = path.substring("/v1/licenses/".length()).replace("\"", "");
            status = 403;
            body = ("{\"package\":\"" + pkg + "\",\"valid\":false}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/v1/usage") && "POST".equals(exchange.getRequestMethod())) {
            String key = query != null && query.startsWith("key=") ? URLDecoder.decode(query.substring(4), "UTF-8") : "";
            synchronized (this) {
                usage.merge(key, 1, Integer::sum);
            }
            body = new byte[0];
            status = 204;
        } else if (path.equals("/v1/usage")) {
            StringBuilder lines = new StringBuilder();
            usage().forEach((k, v) -> lines.append(k).append(' ').append(v).append('\n'));
            body = lines.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else if (path.startsWith("/streams/") && !path.contains("..")) {
            File file = new File(dataDir(), path.substring("/streams/".length()));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = "application/vnd.apple.mpegurl";
            } else {
                status = 404;
                body = new byte[0];
            }
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static File dataDir() {
        return new File(System.getProperty("player.services.data", "stubs/de/meltera/stubs/player/data"));
    }

    public static void main(String[] args) throws Exception {
        PlayerServicesServer s = start();
        System.out.println("player services stand-in at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
