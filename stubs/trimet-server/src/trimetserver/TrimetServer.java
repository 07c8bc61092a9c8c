/*
 * Stand-in for TriMet's web services and the weather service, which can't be reached here. It
 * serves on 127.0.0.1 the four calls the app makes, each answer computed from the request and
 * the routes, schedules, detours and weather in stubs/trimet-server/data.json:
 *   /ws/V1/routeConfig/route/{route}/...   the route's directions and their stops
 *   /ws/v2/arrivals/locIDs/{ids}/...       the next arrivals at the stops, from the schedules
 *   /ws/V1/detours/...                     the detours, with the type and name of each route
 *   /data/2.5/weather?q={city}&...         the city's weather
 * Run by itself from the project's root: see README.md.
 */
package trimetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrimetServer {

    static final String DATA = "stubs/trimet-server/data.json";
    static final ZoneId PORTLAND = ZoneId.of("America/Los_Angeles");
    /** Arrivals listed for each route direction at a stop; the first of them carries an estimate. */
    static final int ARRIVALS_PER_DIRECTION = 3;

    static final Pattern ROUTE_CONFIG = Pattern.compile("/ws/V1/routeConfig/route/(\\d+)/.*");
    static final Pattern ARRIVALS = Pattern.compile("/ws/v2/arrivals/locIDs/([\\d,]+)/.*");
    static final Pattern DETOURS = Pattern.compile("/ws/V1/detours/.*");
    static final Pattern WEATHER = Pattern.compile("/data/2\\.5/weather");

    final JSONObject data;

    TrimetServer(JSONObject data) {
        this.data = data;
    }

    /** Starts the stand-in on 127.0.0.1 at the port, or a free one for 0. */
    public static HttpServer start(int port) throws IOException, JSONException {
        TrimetServer trimet = new TrimetServer(new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", trimet::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            Matcher matcher;
            if ((matcher = ROUTE_CONFIG.matcher(path)).matches()) {
                body = routeConfig(Integer.parseInt(matcher.group(1))).toString();
            } else if ((matcher = ARRIVALS.matcher(path)).matches()) {
                // Arrivals are computed from the schedules and the current clock, so the same
                // request answers differently through the day. TriMet's service instead reports
                // times of vehicles actually running.
                body = arrivals(matcher.group(1).split(","), System.currentTimeMillis()).toString();
            } else if (DETOURS.matcher(path).matches()) {
                body = detours().toString();
            } else if (WEATHER.matcher(path).matches() && data.getJSONObject("weather").has(query(exchange, "q"))) {
                body = weather(query(exchange, "q")).toString();
            } else {
                status = 404;
                body = new JSONObject().put("cod", "404").put("message", path.startsWith("/data/") ? "city not found" : "not found").toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[0].equals(name) && keyValue.length == 2) {
                return URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    JSONObject route(int number) throws JSONException {
        JSONArray routes = data.getJSONArray("routes");
        for (int i = 0; i < routes.length(); i++) {
            if (routes.getJSONObject(i).getInt("route") == number) {
                return routes.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject resultSet(String name, Object value) throws JSONException {
        return new JSONObject().put("resultSet", new JSONObject().put(name, value));
    }

    JSONObject routeConfig(int number) throws JSONException {
        JSONObject route = route(number);
        if (route == null) {
            return resultSet("error", new JSONObject().put("content", "Route " + number + " not found."));
        }
        JSONArray dirs = new JSONArray();
        for (int d = 0; d < route.getJSONArray("dir").length(); d++) {
            JSONObject dir = route.getJSONArray("dir").getJSONObject(d);
            JSONArray stops = new JSONArray();
            for (int s = 0; s < dir.getJSONArray("stop").length(); s++) {
                JSONObject stop = dir.getJSONArray("stop").getJSONObject(s);
                stops.put(new JSONObject().put("locid", stop.getInt("locid")).put("desc", stop.getString("desc"))
                        .put("lat", stop.getDouble("lat")).put("lng", stop.getDouble("lng")).put("seq", (s + 1) * 100));
            }
            dirs.put(new JSONObject().put("dir", dir.getInt("dir")).put("desc", dir.getString("desc")).put("stop", stops));
        }
        return resultSet("route", new JSONArray().put(new JSONObject().put("route", number)
                .put("desc", route.getString("desc")).put("type", route.getString("type")).put("dir", dirs)));
    }

    /**
     * For each direction of each route that serves one of the stops, the next arrivals after now:
     * trips leave the first stop every headway minutes from the first to the last departure of
     * the service day, and reach this stop its minutes later. Earliest first.
     */
    JSONObject arrivals(String[] locids, long now) throws JSONException {
        List<JSONObject> arrivals = new ArrayList<>();
        JSONArray routes = data.getJSONArray("routes");
        for (String locid : locids) {
            for (int r = 0; r < routes.length(); r++) {
                JSONObject route = routes.getJSONObject(r);
                int first = minutes(route.getString("first"));
                int last = minutes(route.getString("last"));
                if (last < first) {
                    last += 24 * 60;
                }
                for (int d = 0; d < route.getJSONArray("dir").length(); d++) {
                    JSONObject dir = route.getJSONArray("dir").getJSONObject(d);
                    for (int s = 0; s < dir.getJSONArray("stop").length(); s++) {
                        JSONObject stop = dir.getJSONArray("stop").getJSONObject(s);
                        if (!String.valueOf(stop.getInt("locid")).equals(locid)) {
                            continue;
                        }
                        int found = 0;
                        LocalDate day = LocalDate.now(PORTLAND).minusDays(1);
                        for (int dayCount = 0; dayCount < 3 && found < ARRIVALS_PER_DIRECTION; dayCount++, day = day.plusDays(1)) {
                            long midnight = day.atTime(LocalTime.MIDNIGHT).atZone(PORTLAND).toInstant().toEpochMilli();
                            for (int trip = first; trip <= last && found < ARRIVALS_PER_DIRECTION; trip += route.getInt("headway")) {
                                long scheduled = midnight + (trip + stop.getInt("minutes")) * 60000L;
                                if (scheduled <= now) {
                                    continue;
                                }
                                JSONObject arrival = new JSONObject().put("locid", stop.getInt("locid"))
                                        .put("route", route.getInt("route")).put("dir", dir.getInt("dir"))
                                        .put("fullSign", sign(route, dir)).put("scheduled", scheduled);
                                if (found == 0) {
                                    // Only the first arrival of each direction gets an estimate,
                                    // and it equals the scheduled time. TriMet gives estimates for
                                    // tracked vehicles, and these can differ from the schedule.
                                    arrival.put("estimated", scheduled);
                                }
                                arrivals.add(arrival);
                                found++;
                            }
                        }
                    }
                }
            }
        }
        if (arrivals.isEmpty()) {
            return resultSet("error", new JSONObject().put("content", "No stop with location id " + String.join(",", locids) + "."));
        }
        arrivals.sort(Comparator.comparingLong(arrival -> arrival.optLong("scheduled")));
        return resultSet("arrival", new JSONArray(arrivals));
    }

    static int minutes(String time) {
        LocalTime localTime = LocalTime.parse(time);
        return localTime.getHour() * 60 + localTime.getMinute();
    }

    /** "4 Division/Fessenden to Gresham TC", "MAX Red Line to Airport". */
    static String sign(JSONObject route, JSONObject dir) throws JSONException {
        String prefix = route.getString("type").equals("B") ? route.getInt("route") + " " : "";
        return prefix + route.getString("desc") + " to " + dir.getString("desc").substring("To ".length());
    }

    JSONObject detours() throws JSONException {
        JSONArray detours = new JSONArray();
        for (int i = 0; i < data.getJSONArray("detours").length(); i++) {
            JSONObject detour = data.getJSONArray("detours").getJSONObject(i);
            JSONArray routes = new JSONArray();
            for (int r = 0; r < detour.getJSONArray("routes").length(); r++) {
                JSONObject route = route(detour.getJSONArray("routes").getInt(r));
                routes.put(new JSONObject().put("route", route.getInt("route")).put("type", route.getString("type"))
                        .put("desc", route.getString("desc")));
            }
            detours.put(new JSONObject().put("phonetic", detour.getString("phonetic")).put("route", routes));
        }
        return resultSet("detour", detours);
    }

    JSONObject weather(String city) throws JSONException {
        JSONObject weather = data.getJSONObject("weather").getJSONObject(city);
        JSONArray conditions = new JSONArray();
        for (int i = 0; i < weather.getJSONArray("description").length(); i++) {
            conditions.put(new JSONObject().put("description", weather.getJSONArray("description").getString(i)));
        }
        // The reply holds only the name, the condition descriptions, temp_max and the wind speed.
        // OpenWeatherMap's current-weather answer also carries fields such as coord, temp,
        // humidity and pressure.
        return new JSONObject().put("name", city).put("weather", conditions)
                .put("main", new JSONObject().put("temp_max", weather.getDouble("temp_max")))
                .put("wind", new JSONObject().put("speed", weather.getDouble("wind")));
    }
}
