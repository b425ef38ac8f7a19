/*
 * Fills a POI from one JSON row: uid and title are required, location is read as longitude then
 * latitude, and every key besides the five named ones goes into extras.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Stand-in for the Baidu map SDK's cloud POI: one row of a geotable; its custom columns go to extras. */
public class CloudPoiInfo {
    private static final List<String> FIELDS = Arrays.asList("uid", "title", "address", "location", "distance");

    public String uid;
    public String title;
    public String address;
    public double latitude;
    public double longitude;
    public int distance;
    public Map<String, Object> extras = new HashMap<>();

    static void parseAll(JSONArray array, List<CloudPoiInfo> into) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            CloudPoiInfo poi = new CloudPoiInfo();
            poi.parseFromJSON(array.getJSONObject(i));
            into.add(poi);
        }
    }

    void parseFromJSON(JSONObject json) throws JSONException {
        uid = json.getString("uid");
        title = json.getString("title");
        address = json.optString("address");
        JSONArray location = json.getJSONArray("location");
        longitude = location.getDouble(0);
        latitude = location.getDouble(1);
        distance = json.optInt("distance");
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!FIELDS.contains(key)) {
                extras.put(key, json.get(key));
            }
        }
    }
}
