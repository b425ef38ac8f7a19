/*
 * Reads total, size and contents only when status is 0.
 */
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's cloud (local) search result. */
public class CloudSearchResult {
    public int status;
    public int total;
    public int size;
    public List<CloudPoiInfo> poiList = new ArrayList<>();

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        if (status != 0) {
            return;
        }
        total = json.getInt("total");
        size = json.getInt("size");
        CloudPoiInfo.parseAll(json.getJSONArray("contents"), poiList);
    }
}
