package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's cloud reverse-geocoding result: the address and the nearest geotable rows. */
public class CloudRgcResult {
    public int status;
    public String address;
    public List<CloudPoiInfo> customPois = new ArrayList<>();

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
        if (status != 0) {
            return;
        }
        address = json.getString("formatted_address");
        CloudPoiInfo.parseAll(json.getJSONArray("customPois"), customPois);
    }
}
