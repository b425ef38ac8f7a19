package com.baidu.mapapi.cloud;

/** Stand-in for the Baidu map SDK's cloud reverse-geocoding parameters; location is "lat,lng". */
public class CloudRgcInfo {
    public int geoTableId;
    public String location;
}
