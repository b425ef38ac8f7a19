package com.baidu.mapapi.cloud;

/**
 * Stand-in for the Baidu map SDK's cloud-search listener. status: 0 ok, -2 timeout, -3 network
 * error, -4 auth unfinished, else the server's status.
 */
public interface CloudListener {
    void onGetSearchResult(CloudSearchResult result, int status);

    void onGetDetailSearchResult(DetailSearchResult result, int status);

    void onGetCloudRgcResult(CloudRgcResult result, int status);
}
