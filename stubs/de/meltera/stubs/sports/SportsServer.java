/*
 * Stand-in for the sports content API servers that ContentAPI (de.meltera.mobile.contentapi)
 * talks to: the sports base (".../api/sports/...") and the proxy base ("/v10/match/..."). It
 * answers, over HTTP on 127.0.0.1, the paths ContentAPI builds for team squads by season,
 * matches by season, person, matches by season and team, live ticker with match, persons stats
 * by match and match set, from the darts season in darts-season.json beside this file. Unknown
 * paths and ids answer 404. Point ContentAPI at it with the system property contentapi.baseUrl
 * set to baseUrl().
 */
package de.meltera.stubs.sports;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SportsServer {

    private static final Pattern SQUADS = Pattern.compile("/api/sports/team-squads-by-season/se(\\d+)");
    private static final Pattern SEASON = Pattern.compile("/api/sports/matches-by-season/co(\\d+)/se(\\d+)");
    private static final Pattern SEASON_TEAM = Pattern.compile("/api/sports/matches-by-season-team/co(\\d+)/se(\\d+)/te(\\d+)");
    private static final Pattern PERSON = Pattern.compile("/api/sports/person/pe(\\d+)");
    private static final Pattern TICKER = Pattern.compile("/api/sports/liveticker-with-match/ma(\\d+)");
    private static final Pattern STATS = Pattern.compile("/api/sports/persons-stats-by-match/ma(\\d+)");
    private static final Pattern MATCH_SET = Pattern.compile("/v10/match/ma(\\d+)");

    private final HttpServer http;
    private final JsonObject data;

    private SportsServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static SportsServer start(int port) throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(SportsServer.class.getResourceAsStream("darts-season.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        SportsServer server = new SportsServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    /** The value for ContentAPI's contentapi.baseUrl property, e.g. "http://127.0.0.1:8090". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SportsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("sports content API stand-in at " + server.baseUrl()
                + " (run the app with -Dcontentapi.baseUrl=" + server.baseUrl() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement body = null;
        try {
            body = answer(exchange.getRequestURI().getPath());
        } catch (RuntimeException e) {
            body = null;
        }
        byte[] bytes = body == null ? "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8)
                : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON body for a path, or null when the path or one of its ids is unknown. */
    private JsonElement answer(String path) {
        Matcher m;
        if ((m = SQUADS.matcher(path)).matches()) {
            if (!isSeason(m.group(1))) {
                return null;
            }
            JsonArray teams = new JsonArray();
            for (JsonElement t : data.getAsJsonArray("teams")) {
                JsonObject team = team(t.getAsJsonObject().get("id").getAsInt());
                JsonObject squad = new JsonObject();
                squad.addProperty("id", team.get("id").getAsInt());
                squad.add("person", person(t.getAsJsonObject().get("person").getAsInt()));
                JsonArray squads = new JsonArray();
                squads.add(squad);
                team.add("squad", squads);
                teams.add(team);
            }
            return teams;
        }
        if ((m = SEASON.matcher(path)).matches()) {
            if (!isCompetition(m.group(1)) || !isSeason(m.group(2))) {
                return null;
            }
            JsonObject season = data.getAsJsonObject("season").deepCopy();
            season.addProperty("competition_id", competitionId());
            season.add("competition", data.getAsJsonObject("competition").deepCopy());
            JsonArray rounds = new JsonArray();
            for (JsonElement r : data.getAsJsonArray("rounds")) {
                JsonObject round = r.getAsJsonObject().deepCopy();
                round.addProperty("season_id", season.get("id").getAsInt());
                JsonArray matches = new JsonArray();
                for (JsonElement match : r.getAsJsonObject().getAsJsonArray("match")) {
                    matches.add(match(match.getAsJsonObject().get("id").getAsInt()));
                }
                round.add("match", matches);
                rounds.add(round);
            }
            season.add("round", rounds);
            return season;
        }
        if ((m = SEASON_TEAM.matcher(path)).matches()) {
            int teamId = Integer.parseInt(m.group(3));
            if (!isCompetition(m.group(1)) || !isSeason(m.group(2)) || team(teamId) == null) {
                return null;
            }
            JsonArray matches = new JsonArray();
            for (JsonElement r : data.getAsJsonArray("rounds")) {
                for (JsonElement match : r.getAsJsonObject().getAsJsonArray("match")) {
                    JsonObject mo = match.getAsJsonObject();
                    if (mo.get("home").getAsInt() == teamId || mo.get("away").getAsInt() == teamId) {
                        matches.add(match(mo.get("id").getAsInt()));
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("match_result_at", data.get("match_result_at").deepCopy());
            result.add("match", matches);
            return result;
        }
        if ((m = PERSON.matcher(path)).matches()) {
            return person(Integer.parseInt(m.group(1)));
        }
        if ((m = TICKER.matcher(path)).matches()) {
            JsonObject match = match(Integer.parseInt(m.group(1)));
            if (match == null) {
                return null;
            }
            JsonArray ticker = new JsonArray();
            JsonElement entries = data.getAsJsonObject("live_ticker").get(m.group(1));
            if (entries != null) {
                for (JsonElement e : entries.getAsJsonArray()) {
                    JsonObject entry = e.getAsJsonObject().deepCopy();
                    entry.addProperty("match_id", match.get("id").getAsInt());
                    ticker.add(entry);
                }
            }
            JsonObject result = new JsonObject();
            result.add("live_ticker", ticker);
            result.add("match", match);
            return result;
        }
        if ((m = STATS.matcher(path)).matches()) {
            if (match(Integer.parseInt(m.group(1))) == null) {
                return null;
            }
            JsonArray stats = new JsonArray();
            JsonElement entries = data.getAsJsonObject("stats").get(m.group(1));
            if (entries != null) {
                for (JsonElement e : entries.getAsJsonArray()) {
                    JsonObject entry = e.getAsJsonObject().deepCopy();
                    entry.add("team", team(entry.get("team").getAsInt()));
                    entry.add("person", person(entry.get("person").getAsInt()));
                    stats.add(entry);
                }
            }
            return stats;
        }
        if ((m = MATCH_SET.matcher(path)).matches()) {
            JsonObject match = match(Integer.parseInt(m.group(1)));
            if (match == null) {
                return null;
            }
            JsonObject result = new JsonObject();
            result.add("match", match);
            result.add("match_result_at", data.get("match_result_at").deepCopy());
            return result;
        }
        return null;
    }

    private int competitionId() {
        return data.getAsJsonObject("competition").get("id").getAsInt();
    }

    private boolean isCompetition(String id) {
        return Integer.parseInt(id) == competitionId();
    }

    private boolean isSeason(String id) {
        return Integer.parseInt(id) == data.getAsJsonObject("season").get("id").getAsInt();
    }

    private JsonObject person(int id) {
        for (JsonElement p : data.getAsJsonArray("persons")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) {
                return p.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** The team without its person link (the squad carries the person). */
    private JsonObject team(int id) {
        for (JsonElement t : data.getAsJsonArray("teams")) {
            if (t.getAsJsonObject().get("id").getAsInt() == id) {
                JsonObject team = t.getAsJsonObject().deepCopy();
                team.remove("person");
                return team;
            }
        }
        return null;
    }

    /** The match with its teams and its round (id, name) filled in. */
    private JsonObject match(int id) {
        for (JsonElement r : data.getAsJsonArray("rounds")) {
            JsonObject round = r.getAsJsonObject();
            for (JsonElement e : round.getAsJsonArray("match")) {
                JsonObject match = e.getAsJsonObject();
                if (match.get("id").getAsInt() == id) {
                    JsonObject result = match.deepCopy();
                    result.addProperty("round_id", round.get("id").getAsInt());
                    result.add("home", team(match.get("home").getAsInt()));
                    result.add("away", team(match.get("away").getAsInt()));
                    JsonObject roundRef = new JsonObject();
                    roundRef.addProperty("id", round.get("id").getAsInt());
                    roundRef.addProperty("name", round.get("name").getAsString());
                    result.add("round", roundRef);
                    return result;
                }
            }
        }
        return null;
    }
}
