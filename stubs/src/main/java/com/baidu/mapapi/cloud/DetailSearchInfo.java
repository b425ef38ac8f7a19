package com.baidu.mapapi.cloud;

/** Stand-in for the Baidu map SDK's detail search parameters. */
public class DetailSearchInfo {
    public String ak;
    public int geoTableId;
    public String uid;
}
