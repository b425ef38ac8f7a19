package com.baidu.platform.comjni.util;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the Baidu map SDK's AppMD5: URL-encoding of parameter values and the MD5 request signature. */
public class AppMD5 {

    public static String encodeUrlParamsValue(String value) {
        return Uri.encode(value);
    }

    /** MD5 hex of the encoded query. */
    public static String getSignMD5String(String encodedQuery) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(encodedQuery.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
