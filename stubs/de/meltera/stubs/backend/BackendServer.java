/*
 * Serves the portal's JSON API on the loopback address. For each request under the prefix, it
 * builds an envelope (query parameters for GET, the parsed JSON body otherwise), looks up the
 * envelope's "sessionid" in the session map to find the user, and lets answer() dispatch on the
 * path with ".php" removed. Content answers come from the JSON files loaded once in the
 * constructor, with "{BASE}" replaced by this server's own URL. Users, sessions, redeemed
 * vouchers, watch lists and bookings are kept only in memory. Each endpoint answer is built by
 * ok() or ko(), which add userdata only when both a user and a session id are present. An invoice
 * request of a logged-in user that matches one of their bookings gets a PDF instead of JSON. Paths
 * under /img/ get a placeholder PNG and paths under /stream/ get a fixed playlist. Tests read the
 * logged events and the password reset addresses as copies taken under the lists' locks.
 */
package de.meltera.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the video portal backend (ApiService, /exif/api/1.2.5/...): settings, navigation,
 * pages, content, EPG, search, TV pages, live ticker and tournament tree ids, the user store
 * (register, log in, password reset, personal data), watchlist, vouchers, account statement,
 * subscription bookings, invoice PDF, billing start/pay (always unpaid) and the event log.
 * Listens on 127.0.0.1; content comes from the JSON files in data/ beside this file.
 * Start: BackendServer.start(port) (0 = any free port), or main [port] [dataDir]. The data is read from
 * dataDir (system property backend.data.dir, default stubs/de/meltera/stubs/backend/data), else from the class path.
 */
public class BackendServer {

    static final String PREFIX = "/exif/api/1.2.5/";
    static final SimpleDateFormat DATE = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();     // e-mail -> user
    private final Map<String, String> sessions = new ConcurrentHashMap<>();      // session id -> e-mail
    private final Set<String> redeemedVouchers = Collections.synchronizedSet(new HashSet<String>());
    private final List<JsonObject> eventLog = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<String> passwordResetMails = Collections.synchronizedList(new ArrayList<String>());
    private final JsonObject settings, navigation, pages, epg, account, sports;

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        settings = load("settings.json");
        navigation = load("navigation.json");
        pages = load("pages.json");
        epg = load("epg.json");
        account = load("account.json");
        sports = load("sports.json");
        for (JsonElement u : account.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            users.put(user.get("email").getAsString().toLowerCase(Locale.ROOT), user);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    static File defaultDataDir() {
        String dir = System.getProperty("backend.data.dir");
        return new File(dir != null ? dir : "stubs/de/meltera/stubs/backend/data");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Events stored by do_log, oldest first. */
    public List<JsonObject> eventLog() {
        synchronized (eventLog) {
            return new ArrayList<>(eventLog);
        }
    }

    /** E-mail addresses a password reset mail was sent to. */
    public List<String> passwordResetMails() {
        synchronized (passwordResetMails) {
            return new ArrayList<>(passwordResetMails);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? new File(args[1]) : defaultDataDir());
        System.out.println("backend stand-in: " + s.baseUrl() + "  (-Dvideoportal.api.url=" + s.baseUrl() + ")");
        Thread.currentThread().join();
    }

    private JsonObject load(String name) throws IOException {
        File file = new File(dataDir, name);
        byte[] bytes;
        if (file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        } else {
            // the data files are also on the class path beside this class
            try (InputStream in = BackendServer.class.getResourceAsStream("data/" + name)) {
                if (in == null) throw new IOException("missing data file " + name);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                bytes = out.toByteArray();
            }
        }
        // "{BASE}" in the data stands for this server's own address (images, stream URLs)
        return new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8).replace("{BASE}", baseUrl())).getAsJsonObject();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholderPng(path), null);
                return;
            }
            if (path.startsWith("/stream/")) {
                String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n";
                send(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            if (!path.startsWith(PREFIX)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            String endpoint = path.substring(PREFIX.length()).replace(".php", "");
            JsonObject envelope = readEnvelope(ex);
            JsonObject req = envelope.has("request") && envelope.get("request").isJsonObject()
                    ? envelope.getAsJsonObject("request") : new JsonObject();
            String sid = str(envelope, "sessionid");
            JsonObject user = sid.isEmpty() || !sessions.containsKey(sid) ? null : users.get(sessions.get(sid));
            if (user == null) sid = "";

            if (endpoint.equals("nutzer/get_rechnung_pdf") && user != null) {
                JsonObject booking = findBooking(user, str(req, "id"));
                if (booking != null) {
                    String file = "rechnung-" + str(booking, "id") + ".pdf";
                    send(ex, 200, "application/pdf", invoicePdf(user, booking), "attachment; filename=\"" + file + "\"");
                    return;
                }
            }
            JsonObject answer = answer(endpoint, req, user, sid, envelope);
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8), null);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private JsonObject readEnvelope(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            JsonObject o = new JsonObject();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) o.addProperty(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            return o;
        }
        InputStream in = ex.getRequestBody();
        JsonElement e = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, String disposition) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (disposition != null) ex.getResponseHeaders().set("Content-Disposition", disposition);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // ------------------------------------------------------------------ endpoints

    private JsonObject answer(String endpoint, JsonObject req, JsonObject user, String sid, JsonObject envelope) {
        if (System.getenv("BACKEND_TRACE") != null) System.err.println("backend: " + endpoint + " " + req);
        switch (endpoint) {
            case "info/get_init": return ok(user, sid, settings);
            case "info/get_navigation": return ok(user, sid, navigation);
            case "info/get_startseite": return ok(user, sid, blocks("startseite"));
            case "info/get_tv_startseite": return ok(user, sid, blocks("tv_startseite"));
            case "info/get_tv_recommendation": return ok(user, sid, blocks("tv_recommendation"));
            case "info/get_page": return byKey(user, sid, pages.getAsJsonObject("pages"), str(req, "id"), "Diese Seite gibt es nicht.");
            case "info/get_sendung_detail": return broadcastDetail(user, sid, str(req, "id"));
            case "info/get_content": return byKey(user, sid, pages.getAsJsonObject("content"), str(req, "text"), "Diesen Inhalt gibt es nicht.");
            case "info/get_sendung_url": return streamUrl(user, sid, str(req, "id"));
            case "info/get_wochen_epg_content": return weeklyEpg(user, sid, str(req, "date"), str(req, "tageszeit"));
            case "info/get_suche": return search(user, sid, str(req, "name"));
            case "info/get_liveticker": return sportsId(user, sid, "liveticker", req);
            case "info/get_turnierbaum_sort": return sportsId(user, sid, "turnierbaum", req);
            case "info/do_log": {
                JsonObject event = envelope.deepCopy();
                event.addProperty("received", System.currentTimeMillis());
                eventLog.add(event);
                return ok(user, sid, null);
            }
            case "nutzer/do_login": return login(str(req, "email"), str(req, "password"));
            case "nutzer/do_registrierung": return register(req);
            case "nutzer/do_passwort_vergessen": {
                JsonObject u = users.get(str(req, "email").toLowerCase(Locale.ROOT));
                if (u == null) return ko(null, "", "UNKNOWN_USER", "Zu dieser E-Mail-Adresse gibt es kein Konto.");
                passwordResetMails.add(str(u, "email"));
                // the app shows the server's text of an OK answer
                JsonObject sent = ok(user, sid, null);
                sent.addProperty("error_text", "Wir haben dir eine E-Mail zum Zurücksetzen deines Passworts geschickt.");
                return sent;
            }
            default: break;
        }
        if (!endpoint.startsWith("nutzer/") && !endpoint.equals("info/get_merkzettel")) return ko(user, sid, "UNKNOWN_ENDPOINT", "Unbekannte Anfrage.");
        if (user == null) return ko(null, "", "LOGIN_NEEDED", "Bitte melde dich an.");
        switch (endpoint) {
            case "nutzer/get_profilmenu": return ok(user, sid, blocks("profilmenu"));
            case "nutzer/get_profil_meine_daten": return ok(user, sid, personalData(user));
            case "nutzer/do_profil_meine_daten": return savePersonalData(user, sid, req);
            case "info/get_merkzettel": return ok(user, sid, oneBlock("MERKZETTEL", "Merkzettel", itemsByIds(user.getAsJsonArray("merkzettel"))));
            case "nutzer/do_profil_merkzettel": return watchlist(user, sid, req);
            case "nutzer/do_profil_gutschein": return voucher(user, sid, str(req, "gutschein"));
            case "nutzer/get_profil_kontoauszug": return bookings(user, sid, "KONTOAUSZUG", "Kontoauszug", str(req, "zeitraum"), false);
            case "nutzer/get_profil_abobuchungen": return bookings(user, sid, "ABOBUCHUNGEN", "Abobuchungen", str(req, "zeitraum"), true);
            case "nutzer/get_profil_stream_und_abo": return streamsAndAbos(user, sid);
            case "nutzer/get_rechnung_pdf": return ko(user, sid, "NOT_FOUND", "Diese Rechnung gibt es nicht.");
            case "nutzer/do_billing_start": return billing(user, sid, req, true);
            case "nutzer/do_billing_pay": return billing(user, sid, req, false);
            default: return ko(user, sid, "UNKNOWN_ENDPOINT", "Unbekannte Anfrage.");
        }
    }

    private JsonObject login(String email, String password) {
        JsonObject u = users.get(email.toLowerCase(Locale.ROOT));
        if (u == null) return ko(null, "", "ERROR_LOGIN_ERROR", "Zu dieser E-Mail-Adresse gibt es kein Konto.");
        if (!str(u, "password").equals(password)) return ko(null, "", "ERROR_LOGIN_ERROR", "Das Passwort ist falsch.");
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, str(u, "email").toLowerCase(Locale.ROOT));
        return ok(u, sid, null);
    }

    private JsonObject register(JsonObject req) {
        String email = str(req, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return ko(null, "", "INVALID_EMAIL", "Die E-Mail-Adresse ist ungültig.");
        if (str(req, "password").isEmpty()) return ko(null, "", "INVALID_PASSWORD", "Bitte gib ein Passwort an.");
        if (!bool(req, "nutzungsbedingungen") || !bool(req, "datenschutzerklaerung"))
            return ko(null, "", "CONSENT_NEEDED", "Bitte stimme den Nutzungsbedingungen und der Datenschutzerklärung zu.");
        if (users.containsKey(email.toLowerCase(Locale.ROOT))) return ko(null, "", "EMAIL_EXISTS", "Zu dieser E-Mail-Adresse gibt es schon ein Konto.");
        JsonObject u = req.deepCopy();
        u.addProperty("userid", String.valueOf(1000 + users.size()));
        u.add("merkzettel", new JsonArray());
        u.add("buchungen", new JsonArray());
        u.add("streams", new JsonArray());
        users.put(email.toLowerCase(Locale.ROOT), u);
        return ok(null, "", null);
    }

    private static final String[] PERSONAL = {"email", "anrede", "vorname", "nachname", "strasse", "postfach", "plz", "ort", "land", "telefon", "robinson"};

    private JsonObject personalData(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String k : PERSONAL) if (user.has(k) && !user.get(k).isJsonNull()) o.add(k, user.get(k));
        return o;
    }

    private JsonObject savePersonalData(JsonObject user, String sid, JsonObject req) {
        String email = str(req, "email");
        if (!email.isEmpty() && !email.equalsIgnoreCase(str(user, "email"))) {
            if (users.containsKey(email.toLowerCase(Locale.ROOT))) return ko(user, sid, "EMAIL_EXISTS", "Zu dieser E-Mail-Adresse gibt es schon ein Konto.");
            users.remove(str(user, "email").toLowerCase(Locale.ROOT));
            users.put(email.toLowerCase(Locale.ROOT), user);
            sessions.put(sid, email.toLowerCase(Locale.ROOT));
        }
        for (String k : PERSONAL) if (req.has(k) && !req.get(k).isJsonNull()) user.add(k, req.get(k));
        if (!str(req, "password").isEmpty()) user.addProperty("password", str(req, "password"));
        return ok(user, sid, null);
    }

    private JsonObject watchlist(JsonObject user, String sid, JsonObject req) {
        JsonArray list = user.getAsJsonArray("merkzettel");
        JsonArray ids = req.has("streams") && req.get("streams").isJsonArray() ? req.getAsJsonArray("streams") : new JsonArray();
        String task = str(req, "task");
        for (JsonElement id : ids) {
            if (task.equals("delete")) list.remove(id);
            else if (task.equals("add") && !list.contains(id) && findItem(id.getAsString()) != null) list.add(id);
            else if (!task.equals("add")) return ko(user, sid, "UNKNOWN_TASK", "Unbekannte Aktion.");
        }
        return ok(user, sid, null);
    }

    private JsonObject voucher(JsonObject user, String sid, String code) {
        JsonObject vouchers = account.getAsJsonObject("gutscheine");
        String key = code.trim().toUpperCase(Locale.ROOT);
        if (!vouchers.has(key)) return ko(user, sid, "VOUCHER_INVALID", "Dieser Gutschein ist ungültig.");
        if (!redeemedVouchers.add(key)) return ko(user, sid, "VOUCHER_USED", "Dieser Gutschein wurde bereits eingelöst.");
        JsonObject booking = new JsonObject();
        booking.addProperty("type", "EINZAHLUNG");
        booking.addProperty("id", "G" + user.get("userid").getAsString() + "-" + (user.getAsJsonArray("buchungen").size() + 1));
        booking.addProperty("name", "Gutschein " + key);
        booking.addProperty("price", vouchers.get(key).getAsString());
        booking.addProperty("days_ago", 0);
        user.getAsJsonArray("buchungen").add(booking);
        return ok(user, sid, null);
    }

    /** Account statement (all bookings but subscriptions, with a balance line) or subscription bookings within the last N days. */
    private JsonObject bookings(JsonObject user, String sid, String blockType, String title, String period, boolean abo) {
        int days;
        try {
            days = Integer.parseInt(period);
        } catch (NumberFormatException e) {
            return ko(user, sid, "INVALID_PERIOD", "Ungültiger Zeitraum.");
        }
        JsonArray items = new JsonArray();
        long cents = 0;
        for (JsonElement e : user.getAsJsonArray("buchungen")) {
            JsonObject b = e.getAsJsonObject();
            boolean isAbo = str(b, "type").equals("ABOBUCHUNG");
            cents += (str(b, "type").equals("EINZAHLUNG") ? 1 : -1) * toCents(str(b, "price"));
            if (isAbo != abo || b.get("days_ago").getAsInt() > days) continue;
            JsonObject item = b.deepCopy();
            item.remove("days_ago");
            item.addProperty("date", DATE.format(daysAgo(b.get("days_ago").getAsInt())));
            items.add(item);
        }
        if (!abo) {
            JsonObject saldo = new JsonObject();
            saldo.addProperty("type", "KONTOSTAND");
            saldo.addProperty("id", "saldo");
            saldo.addProperty("name", "Kontostand");
            saldo.addProperty("price", String.format(Locale.GERMAN, "%.2f €", cents / 100.0));
            saldo.addProperty("date", DATE.format(new Date()));
            items.add(saldo);
        }
        return ok(user, sid, oneBlock(blockType, title, items));
    }

    private JsonObject streamsAndAbos(JsonObject user, String sid) {
        JsonArray streams = new JsonArray(), abos = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("streams")) {
            JsonObject item = findItem(id.getAsString());
            if (item != null) streams.add(item);
        }
        for (JsonElement e : user.getAsJsonArray("buchungen")) {
            JsonObject b = e.getAsJsonObject();
            if (!str(b, "type").equals("ABOBUCHUNG")) continue;
            JsonObject abo = b.deepCopy();
            abo.remove("days_ago");
            abo.addProperty("type", "ABO");
            abo.addProperty("date", DATE.format(daysAgo(b.get("days_ago").getAsInt())));
            abos.add(abo);
        }
        JsonObject response = new JsonObject();
        response.add("0", block("MEINE_STREAMS", "Meine Streams", streams));
        response.add("1", block("MEINE_ABOS", "Meine Abos", abos));
        return ok(user, sid, response);
    }

    private JsonObject billing(JsonObject user, String sid, JsonObject req, boolean start) {
        JsonObject p = new JsonObject();
        p.addProperty("id", str(req, "id"));
        p.addProperty("type", str(req, "type"));
        p.addProperty("sku", str(req, "sku"));
        p.addProperty("sktype", str(req, "sktype"));
        p.addProperty("gateway", str(req, "gateway"));
        p.addProperty("startdt", str(req, "startdt"));
        // This stand-in never books a payment: every purchase stays unpaid.
        p.addProperty("is_payed", "0");
        p.addProperty("payload", start ? user.get("userid").getAsString() + "-" + UUID.randomUUID() : str(req, "payload"));
        return ok(user, sid, p);
    }

    private JsonObject streamUrl(JsonObject user, String sid, String id) {
        JsonObject item = findItem(id);
        if (item == null) return ko(user, sid, "NOT_FOUND", "Diesen Stream gibt es nicht.");
        JsonObject player = item.deepCopy();
        player.addProperty("type", "STREAM");
        if (!player.has("url")) player.addProperty("url", pages.get("stream_base_url").getAsString() + id + ".m3u8");
        JsonArray items = new JsonArray();
        items.add(player);
        return ok(user, sid, oneBlock("PLAYER", str(item, "name"), items));
    }

    /**
     * The week (Monday to Sunday) of the requested date: an EPG_NAVIGATION block with one day item each (type = the day
     * key yyyy-MM-dd, the requested day selected), then one WOCHEN_EPG block per day named by that key, with the
     * schedule's rows of that weekday (of the requested time of day, if one is given); the running row is active.
     */
    private JsonObject weeklyEpg(JsonObject user, String sid, String date, String period) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(iso.parse(date));
        } catch (Exception e) {
            return ko(user, sid, "INVALID_DATE", "Ungültiges Datum.");
        }
        String requested = iso.format(day.getTime());
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        String today = iso.format(new Date());
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        JsonArray days = new JsonArray();
        JsonObject response = new JsonObject();
        for (int d = 0; d < 7; d++, day.add(Calendar.DATE, 1)) {
            String key = iso.format(day.getTime());
            JsonObject tab = new JsonObject();
            tab.addProperty("type", key);
            tab.addProperty("id", key);
            tab.addProperty("name", new SimpleDateFormat("EE dd.MM.", Locale.GERMAN).format(day.getTime()));
            tab.addProperty("selected", key.equals(requested));
            days.add(tab);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : epg.getAsJsonArray("sendungen")) {
                JsonObject s = e.getAsJsonObject();
                boolean onDay = false;
                for (JsonElement wd : s.getAsJsonArray("wochentage")) onDay |= wd.getAsInt() == day.get(Calendar.DAY_OF_WEEK);
                if (onDay && (period.isEmpty() || str(s, "tageszeit").equals(period))) rows.add(s);
            }
            rows.sort((a, b) -> str(a, "uhrzeit").compareTo(str(b, "uhrzeit")));
            JsonArray items = new JsonArray();
            JsonObject running = null;
            for (JsonObject s : rows) {
                JsonObject item = s.deepCopy();
                item.remove("wochentage");
                item.remove("tageszeit");
                item.remove("uhrzeit");
                item.addProperty("date", new SimpleDateFormat("dd.MM.yyyy").format(day.getTime()) + " " + str(s, "uhrzeit"));
                if (key.equals(today) && str(s, "uhrzeit").compareTo(now) <= 0) running = item;
                items.add(item);
            }
            if (running != null) running.addProperty("active", true);
            response.add(String.valueOf(d + 1), block("WOCHEN_EPG", key, items));
        }
        JsonObject nav = block("EPG_NAVIGATION", "Woche", days);
        JsonObject all = new JsonObject();
        all.add("0", nav);
        for (Map.Entry<String, JsonElement> b : response.entrySet()) all.add(b.getKey(), b.getValue());
        return ok(user, sid, all);
    }

    private JsonObject search(JsonObject user, String sid, String query) {
        JsonArray hits = new JsonArray();
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (!q.isEmpty()) {
            for (JsonObject item : allItems().values()) {
                if ((str(item, "name") + " " + str(item, "description") + " " + str(item, "category")).toLowerCase(Locale.ROOT).contains(q)) hits.add(item);
            }
        }
        return ok(user, sid, oneBlock("PAGE_STREAMLIST", "Suchergebnisse für \"" + query + "\"", hits));
    }

    private JsonObject sportsId(JsonObject user, String sid, String kind, JsonObject req) {
        String key = str(req, "competition_id") + ":" + str(req, "season_id");
        JsonObject table = sports.getAsJsonObject(kind);
        if (!table.has(key)) return ko(user, sid, "NOT_FOUND", "Für diesen Wettbewerb gibt es keine Daten.");
        return ok(user, sid, table.get(key));
    }

    /** A broadcast's page from the data; for a single stream: an ARTICLE block with it, then more of its category. */
    private JsonObject broadcastDetail(JsonObject user, String sid, String id) {
        JsonObject sendungen = pages.getAsJsonObject("sendungen");
        if (sendungen.has(id)) return ok(user, sid, sendungen.get(id));
        JsonObject item = findItem(id);
        if (item == null) return ko(user, sid, "NOT_FOUND", "Diese Sendung gibt es nicht.");
        JsonArray self = new JsonArray();
        self.add(item);
        JsonArray more = new JsonArray();
        for (JsonObject other : allItems().values()) {
            if (!str(other, "id").equals(id) && str(other, "category").equals(str(item, "category"))) more.add(other);
        }
        // nothing else of its category: the first few other streams
        for (JsonObject other : allItems().values()) {
            if (more.size() < 2 && !str(other, "id").equals(id)) more.add(other);
        }
        JsonObject response = new JsonObject();
        response.add("0", block("ARTICLE", str(item, "name"), self));
        response.add("1", block("VIDEOBAND", "Mehr Videos", more));
        return ok(user, sid, response);
    }

    private JsonObject byKey(JsonObject user, String sid, JsonObject table, String key, String missing) {
        if (!table.has(key)) return ko(user, sid, "NOT_FOUND", missing);
        return ok(user, sid, table.get(key));
    }

    // ------------------------------------------------------------------ data helpers

    private JsonObject blocks(String name) {
        return pages.getAsJsonObject(name);
    }

    /** Every content item of the page data, keyed by id (first occurrence wins). */
    private Map<String, JsonObject> allItems() {
        Map<String, JsonObject> items = new java.util.LinkedHashMap<>();
        collect(pages, items);
        // the weekly schedule's broadcasts are broadcasts too (their detail, stream, watch list)
        for (JsonElement s : epg.getAsJsonArray("sendungen")) items.putIfAbsent(str(s.getAsJsonObject(), "id"), s.getAsJsonObject());
        return items;
    }

    private static void collect(JsonElement e, Map<String, JsonObject> into) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("elements") && o.get("elements").isJsonObject()) {
                for (Map.Entry<String, JsonElement> el : o.getAsJsonObject("elements").entrySet()) {
                    JsonObject item = el.getValue().getAsJsonObject();
                    String type = str(item, "type");
                    if ((type.equals("STREAM") || type.equals("KSTREAM") || type.equals("SENDUNG")) && !into.containsKey(str(item, "id")))
                        into.put(str(item, "id"), item);
                }
            } else {
                for (Map.Entry<String, JsonElement> c : o.entrySet()) collect(c.getValue(), into);
            }
        }
    }

    private JsonObject findItem(String id) {
        return allItems().get(id);
    }

    private JsonArray itemsByIds(JsonArray ids) {
        JsonArray items = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject item = findItem(id.getAsString());
            if (item != null) {
                item = item.deepCopy();
                item.addProperty("inwatchlist", "1");
                items.add(item);
            }
        }
        return items;
    }

    private static JsonObject findBooking(JsonObject user, String id) {
        for (JsonElement e : user.getAsJsonArray("buchungen")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "id").equals(id) && !str(b, "type").equals("EINZAHLUNG")) return b;
        }
        return null;
    }

    private static JsonObject block(String type, String name, JsonArray items) {
        JsonObject b = new JsonObject();
        b.addProperty("type", type);
        b.addProperty("name", name);
        b.addProperty("id", type.toLowerCase(Locale.ROOT));
        JsonObject elements = new JsonObject();
        for (int i = 0; i < items.size(); i++) elements.add(String.valueOf(i), items.get(i));
        b.add("elements", elements);
        return b;
    }

    private static JsonObject oneBlock(String type, String name, JsonArray items) {
        JsonObject response = new JsonObject();
        response.add("0", block(type, name, items));
        return response;
    }

    private static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return c.getTime();
    }

    private static long toCents(String price) {
        String digits = price.replaceAll("[^0-9,.]", "").replace(',', '.');
        return digits.isEmpty() ? 0 : Math.round(Double.parseDouble(digits) * 100);
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
    }

    private static JsonObject envelope(String status, JsonObject user, String sid) {
        JsonObject o = new JsonObject();
        o.addProperty("response_status", status);
        o.addProperty("error_code", "");
        o.addProperty("error_text", "");
        if (user != null && !sid.isEmpty()) {
            JsonObject ud = new JsonObject();
            ud.addProperty("userid", str(user, "userid"));
            ud.addProperty("vorname", str(user, "vorname"));
            ud.addProperty("nachname", str(user, "nachname"));
            ud.addProperty("email", str(user, "email"));
            ud.addProperty("sessionid", sid);
            o.add("userdata", ud);
        }
        return o;
    }

    private static JsonObject ok(JsonObject user, String sid, JsonElement response) {
        JsonObject o = envelope("OK", user, sid);
        if (response != null) o.add("response", response);
        return o;
    }

    private static JsonObject ko(JsonObject user, String sid, String code, String text) {
        JsonObject o = envelope("KO", user, sid);
        o.addProperty("error_code", code);
        o.addProperty("error_text", text);
        return o;
    }

    /** A small solid PNG whose colour follows the image name, so different images are distinguishable. */
    static byte[] placeholderPng(String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 9, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 9; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ invoice PDF

    /** A one-page PDF 1.4 with the booking's lines in Helvetica. */
    static byte[] invoicePdf(JsonObject user, JsonObject booking) {
        String[] lines = {
                "Rechnung " + str(booking, "id"),
                str(user, "vorname") + " " + str(user, "nachname") + ", " + str(user, "email"),
                DATE.format(daysAgo(booking.has("days_ago") ? booking.get("days_ago").getAsInt() : 0)) + "  " + str(booking, "name"),
                "Betrag: " + str(booking, "price")};
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replace("€", "EUR")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
