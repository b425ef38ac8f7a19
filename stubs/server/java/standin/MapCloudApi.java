/*
 * Answers three Baidu LBS cloud paths on the given server from the seed's campus rows rather than
 * from a stored geotable, and each path replies with HTTP 200 and puts the outcome in the status
 * field. Any non-empty ak, token or geotable_id is accepted as it is, whereas the Baidu service
 * checks that the key is valid and that the table exists.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the Baidu LBS cloud web API: local search (/geosearch/v3/local), detail search
 * (/geosearch/v3/detail/{uid}) and cloud reverse geocoding (/cloudrgc/v1), answered from the seed's
 * campuses. Status 0 ok, 2 bad parameters, 3 no token (reverse geocoding), 5 no ak (searches).
 */
public final class MapCloudApi {
    private static final String DETAIL = "/geosearch/v3/detail/";

    private MapCloudApi() {
    }

    public static void register(HttpServer server, JsonObject seed) {
        final JsonArray campuses = seed.getAsJsonArray("campuses");
        server.createContext("/geosearch/v3/local", ex -> reply(ex, local(params(ex), campuses)));
        server.createContext(DETAIL, ex -> reply(ex, detail(params(ex),
                URLDecoder.decode(ex.getRequestURI().getRawPath().substring(DETAIL.length()), "UTF-8"), campuses)));
        server.createContext("/cloudrgc/v1", ex -> reply(ex, rgc(params(ex), campuses)));
    }

    /** q matches the name or address, region the address ("全国" or none: everywhere). */
    private static JsonObject local(Map<String, String> p, JsonArray campuses) {
        if (arg(p, "ak").isEmpty()) {
            return status(5);
        }
        if (arg(p, "geotable_id").isEmpty()) {
            return status(2);
        }
        String q = arg(p, "q");
        String region = "全国".equals(arg(p, "region")) ? "" : arg(p, "region");
        JsonArray contents = new JsonArray();
        for (JsonElement e : campuses) {
            JsonObject c = e.getAsJsonObject();
            String name = c.get("name").getAsString();
            String address = c.get("address").getAsString();
            if ((name.contains(q) || address.contains(q)) && address.contains(region)) {
                contents.add(poi(c));
            }
        }
        JsonObject r = status(0);
        r.addProperty("total", contents.size());
        r.addProperty("size", contents.size());
        r.add("contents", contents);
        return r;
    }

    private static JsonObject detail(Map<String, String> p, String uid, JsonArray campuses) {
        if (arg(p, "ak").isEmpty()) {
            return status(5);
        }
        if (arg(p, "geotable_id").isEmpty() || uid.isEmpty()) {
            return status(2);
        }
        JsonArray contents = new JsonArray();
        for (JsonElement e : campuses) {
            if (uid.equals(e.getAsJsonObject().get("id").getAsString())) {
                contents.add(poi(e.getAsJsonObject()));
            }
        }
        JsonObject r = status(0);
        r.add("contents", contents);
        return r;
    }

    /** location "lat,lng": the nearest campus's address, and that campus with its distance in metres. */
    private static JsonObject rgc(Map<String, String> p, JsonArray campuses) {
        if (arg(p, "token").isEmpty()) {
            return status(3);
        }
        if (arg(p, "geotable_id").isEmpty()) {
            return status(2);
        }
        String[] latLng = arg(p, "location").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latLng[0]);
            lng = Double.parseDouble(latLng[1]);
        } catch (RuntimeException e) {
            return status(2);
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : campuses) {
            JsonObject c = e.getAsJsonObject();
            double d = metres(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        JsonObject r = status(0);
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        r.add("location", location);
        JsonArray pois = new JsonArray();
        if (nearest != null) {
            JsonObject poi = poi(nearest);
            poi.addProperty("distance", Math.round(best));
            pois.add(poi);
        }
        r.addProperty("formatted_address", nearest == null ? "" : nearest.get("address").getAsString());
        r.add("customPois", pois);
        return r;
    }

    private static JsonObject poi(JsonObject c) {
        JsonObject poi = new JsonObject();
        poi.addProperty("uid", c.get("id").getAsString());
        poi.addProperty("title", c.get("name").getAsString());
        poi.addProperty("address", c.get("address").getAsString());
        poi.addProperty("phone", c.get("phone").getAsString());
        JsonArray location = new JsonArray();
        location.add(c.get("lng").getAsDouble());
        location.add(c.get("lat").getAsDouble());
        poi.add("location", location);
        return poi;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject status(int status) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", status == 0 ? "ok" : "error");
        return r;
    }

    private static Map<String, String> params(HttpExchange ex) {
        return SchoolApiServer.query(ex.getRequestURI().getRawQuery());
    }

    private static String arg(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static void reply(HttpExchange ex, JsonObject body) throws IOException {
        SchoolApiServer.send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        ex.close();
    }
}
