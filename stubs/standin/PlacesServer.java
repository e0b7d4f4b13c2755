// Stand-in for the Places web server's nearby search (GET <base>/nearbysearch/json?key=&location=
// lat,lng&radius=&name=&language=): a local HTTP server on 127.0.0.1 that answers from the
// stand-ins' data file (stubs/stub-places.json) in the web service's JSON form. The app reaches it
// when the system property places.api.url names its base url().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlacesServer implements HttpHandler {
    private static final double EARTH_RADIUS_M = 6371000;
    private final HttpServer server;

    public PlacesServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/nearbysearch/json", this);
        server.start();
    }

    /** The base url that goes into the places.api.url property, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JSONObject answer = new JSONObject();
        try {
            JSONArray results = new JSONArray();
            if (query.get("key") == null || query.get("key").isEmpty()) {
                answer.put("status", "REQUEST_DENIED");
            } else {
                String[] location = query.get("location").split(",");
                double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
                double radius = Double.parseDouble(query.get("radius"));
                String name = query.get("name").toLowerCase(Locale.ROOT);
                JSONArray places = StubPlaces.all();
                // Every match is returned at once and in file order, unlike the web service, which
                // ranks results by prominence and pages them 20 at a time with a next_page_token;
                // the language parameter is ignored.
                for (int i = 0; i < places.length(); i++) {
                    JSONObject place = places.getJSONObject(i);
                    if (place.getString("name").toLowerCase(Locale.ROOT).contains(name)
                            && distance(lat, lng, place.getDouble("lat"), place.getDouble("lng")) <= radius) {
                        results.put(toResult(place));
                    }
                }
                answer.put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK");
            }
            answer.put("results", results);
        } catch (Exception e) {
            // A missing or malformed location, radius or name parameter ends in a bare 400 with no
            // body here, unlike the web service, which answers 200 with a JSON status of
            // INVALID_REQUEST.
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject toResult(JSONObject place) throws Exception {
        JSONObject result = new JSONObject();
        result.put("place_id", place.getString("place_id"));
        result.put("name", place.getString("name"));
        result.put("vicinity", place.optString("vicinity"));
        result.put("geometry", new JSONObject().put("location",
                new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))));
        result.put("types", place.getJSONArray("types"));
        if (place.has("rating")) {
            result.put("rating", place.getDouble("rating"));
        }
        if (place.has("price_level")) {
            result.put("price_level", place.getInt("price_level"));
        }
        if (place.has("open_now")) {
            result.put("opening_hours", new JSONObject().put("open_now", place.getBoolean("open_now")));
        }
        return result;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }
}
