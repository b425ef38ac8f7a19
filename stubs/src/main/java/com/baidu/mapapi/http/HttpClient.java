package com.baidu.mapapi.http;

import android.os.Build;

import com.baidu.platform.comjni.util.AppMD5;

import java.io.IOException;

/**
 * Stand-in for the Baidu map SDK's HttpClient: the SDK's auth token (set once the key check has
 * passed, null before), the device parameters appended to requests, and the request callback type.
 */
public class HttpClient {
    private static String authToken;

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(IOException e);
    }

    public static String getAuthToken() {
        return authToken;
    }

    public static void setAuthToken(String token) {
        authToken = token;
    }

    public static String getPhoneInfo() {
        return "&os=android&mb=" + AppMD5.encodeUrlParamsValue(Build.MODEL)
                + "&ov=" + AppMD5.encodeUrlParamsValue(Build.VERSION.RELEASE);
    }
}
