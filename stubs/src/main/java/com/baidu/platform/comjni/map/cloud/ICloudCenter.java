package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

/** Stand-in for the Baidu map SDK's cloud-search centre interface, implemented by the project's `a`. */
public interface ICloudCenter {
    void a(CloudListener listener);

    /** cloud search */
    boolean a(String url);

    /** detail search */
    boolean b(String url);

    /** reverse geocoding */
    boolean c(String url);
}
