package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Baidu map SDK's detail search result: poiInfo is null when no row has the uid. */
public class DetailSearchResult {
    public int status;
    public CloudPoiInfo poiInfo;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        if (status != 0) {
            return;
        }
        JSONArray contents = json.getJSONArray("contents");
        if (contents.length() > 0) {
            poiInfo = new CloudPoiInfo();
            poiInfo.parseFromJSON(contents.getJSONObject(0));
        }
    }
}
