/*
 * Builds an OkHttp request body from text through RequestBody.create, passing both arguments
 * unchanged.
 */
package com.calranor.vc_core.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyCompat {

    public static RequestBody create(MediaType mediaType, String content) {
        return RequestBody.create(mediaType, content);
    }
}
