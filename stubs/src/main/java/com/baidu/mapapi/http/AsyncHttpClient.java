/*
 * A non-2xx answer reaches onFailed as an IOException carrying the code, and the response is
 * closed after either callback returns.
 */
package com.baidu.mapapi.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Stand-in for the Baidu map SDK's AsyncHttpClient: a GET on OkHttp's worker threads; the callback runs there. */
public class AsyncHttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void get(String url, final HttpClient.ProtoResultCallback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        callback.onFailed(new IOException("HTTP " + response.code()));
                        return;
                    }
                    callback.onSuccess(response.body().string());
                } finally {
                    response.close();
                }
            }
        });
    }
}
