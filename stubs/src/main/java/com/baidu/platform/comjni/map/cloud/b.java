package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Stand-in for the Baidu map SDK's cloud-search request callback: hands the body to `a` on the main
 * thread; a failure becomes status -2 (timeout) or -3 (network error).
 */
class b extends HttpClient.ProtoResultCallback {
    private final a owner;

    b(a owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        deliver(result);
    }

    @Override
    public void onFailed(IOException e) {
        deliver("{\"status\":" + (e instanceof SocketTimeoutException ? -2 : -3) + "}");
    }

    private void deliver(String result) {
        if (owner.a()) {
            owner.f(result);
            return;
        }
        owner.h = result;
        owner.g.post(new Runnable() {
            @Override
            public void run() {
                owner.f(owner.h);
            }
        });
    }
}
