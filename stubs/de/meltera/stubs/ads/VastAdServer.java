/*
 * Stand-in for the VAST ad server and the tracking-pixel hosts the player SDK
 * (com.minevel.media.events.APSVastAdBreak) talks to. Listens on 127.0.0.1 (ephemeral port unless
 * the system property vast.port is set):
 *   GET /vast/<name>   the VAST document data/<name> beside this file, "{{BASE}}" replaced by this
 *                      server's base URL (so wrappers, media and pixels point back here); 404 if
 *                      there is no such file
 *   GET /media/<name>  the file data/<name> (banner images), 404 if missing
 *   GET /track/...     a tracking pixel: recorded (path and query), answered with an empty 200
 *   GET /pixels        the recorded pixels, one a line, in the order they arrived
 * pixels() reads them back in-process. Run alone: java ... de.meltera.stubs.ads.VastAdServer
 */
package de.meltera.stubs.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class VastAdServer {

    private final HttpServer server;
    private final List<String> pixels = new CopyOnWriteArrayList<>();

    private VastAdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static VastAdServer start() throws IOException {
        return new VastAdServer(Integer.getInteger("vast.port", 0));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** URL of a VAST document served from data/. */
    public String tagUrl(String name) {
        return baseUrl() + "/vast/" + name;
    }

    /** Pixels received so far ("/track/..." with query), in arrival order. */
    public List<String> pixels() {
        return new ArrayList<>(pixels);
    }

    public void clearPixels() {
        pixels.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = null;
        String type = "text/plain";

        if (path.startsWith("/track/")) {
            pixels.add(query != null ? path + "?" + query : path);
            body = new byte[0];
            type = "image/gif";
        } else if (path.equals("/pixels")) {
            body = String.join("\n", pixels).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/vast/")) {
            byte[] doc = data(path.substring("/vast/".length()));
            if (doc != null) {
                body = new String(doc, StandardCharsets.UTF_8).replace("{{BASE}}", baseUrl()).getBytes(StandardCharsets.UTF_8);
                type = "application/xml";
            }
        } else if (path.startsWith("/media/")) {
            body = data(path.substring("/media/".length()));
            type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
        }

        if (body == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        }

        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A data file from the class path, else from stubs/ under the working directory. */
    private static byte[] data(String name) throws IOException {
        if (name.contains("/") || name.contains("..")) {
            return null;
        }

        InputStream in = VastAdServer.class.getResourceAsStream("data/" + name);

        if (in == null) {
            File file = new File(System.getProperty("vast.data", "stubs/de/meltera/stubs/ads/data"), name);
            if (!file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
        }

        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    public static void main(String[] args) throws Exception {
        VastAdServer server = start();
        System.out.println("VAST ad server stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
