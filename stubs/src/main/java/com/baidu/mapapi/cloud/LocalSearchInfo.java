package com.baidu.mapapi.cloud;

/** Stand-in for the Baidu map SDK's local search parameters. */
public class LocalSearchInfo {
    public String ak;
    public int geoTableId;
    public String q = "";
    public String region = "";
}
