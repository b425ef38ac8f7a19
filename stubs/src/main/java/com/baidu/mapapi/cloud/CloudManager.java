package com.baidu.mapapi.cloud;

import com.baidu.platform.comjni.map.cloud.a;
import com.baidu.platform.comjni.util.AppMD5;

/**
 * Stand-in for the Baidu map SDK's CloudManager: builds the cloud-search URLs against the map host
 * (system property map.api.host) and runs them through the cloud centre `a`, which reports to the
 * registered CloudListener on the main thread.
 */
public class CloudManager {
    private static final CloudManager INSTANCE = new CloudManager();
    private a center;

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        center = new a();
    }

    public void registerListener(CloudListener listener) {
        center.a(listener);
    }

    public boolean localSearch(LocalSearchInfo info) {
        return center.a(host() + "/geosearch/v3/local?ak=" + enc(info.ak) + "&geotable_id=" + info.geoTableId
                + "&q=" + enc(info.q) + "&region=" + enc(info.region));
    }

    public boolean detailSearch(DetailSearchInfo info) {
        return center.b(host() + "/geosearch/v3/detail/" + enc(info.uid) + "?ak=" + enc(info.ak)
                + "&geotable_id=" + info.geoTableId);
    }

    public boolean rgcSearch(CloudRgcInfo info) {
        return center.c(host() + "/cloudrgc/v1?location=" + enc(info.location) + "&geotable_id=" + info.geoTableId);
    }

    private static String host() {
        return System.getProperty("map.api.host", "http://api.map.baidu.com");
    }

    private static String enc(String value) {
        return AppMD5.encodeUrlParamsValue(value);
    }
}
