/*
 * Sends cloud search, detail search and reverse-geocoding requests through an asynchronous HTTP
 * client, and reports either the parsed result or an error status to one registered CloudListener.
 * Each public request method sets searchType and whether the auth token is appended, then
 * buildRequestUrl adds the token, phone info and an MD5 sign. sendRequest then issues the GET with
 * a b handler built on this instance. f parses a JSON reply and routes it by searchType, and
 * reportError routes an empty result the same way. Because f reads searchType when the reply
 * arrives, it routes by whichever request method ran last.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements ICloudCenter {

    private AsyncHttpClient httpClient;
    private CloudListener listener;
    Handler g;
    /**
     * Held around listener registration and around every callback, so replacing the listener waits
     * until any callback in progress has returned.
     */
    protected final Lock a = new ReentrantLock();
    // 10001: search, 10002: detail search, 10003: reverse geocoding
    private int searchType;
    private boolean appendToken = true;
    /**
     * No method here changes this flag, and the field is private, so every URL that
     * buildRequestUrl returns carries a sign.
     */
    private boolean appendSign = true;
    String h;

    public a() {
        this.httpClient = new AsyncHttpClient();
        // The handler is bound to the main thread's looper whichever thread constructs this
        // object.
        this.g = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds an empty result of the type the last request asked for and passes only the status to
     * the listener; an unrecognised searchType drops the error without any callback. For example,
     * with searchType 10001 and no auth token, the listener gets onGetSearchResult(empty result,
     * -4).
     */
    private void reportError(int status) {
        switch (searchType) {
            case 10001:
                CloudSearchResult csr = new CloudSearchResult();
                this.a.lock();
                try {
                    this.listener.onGetSearchResult(csr, status);
                } finally {
                    this.a.unlock();
                }
                break;
            case 10002:
                DetailSearchResult dsr = new DetailSearchResult();
                this.a.lock();
                try {
                    this.listener.onGetDetailSearchResult(dsr, status);
                } finally {
                    this.a.unlock();
                }
                break;
            case 10003:
                CloudRgcResult rgc = new CloudRgcResult();
                this.a.lock();
                try {
                    this.listener.onGetCloudRgcResult(rgc, status);
                } finally {
                    this.a.unlock();
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only on the main thread; Looper.myLooper() returns null on a thread without a looper,
     * so such threads get false.
     */
    final boolean a(){
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * A null URL means building it failed, so false is returned and nothing is sent; true only
     * means the GET was queued, not that a reply arrived.
     */
    private boolean sendRequest(String url) {
        if (url == null) {
            return false;
        } else {
            this.httpClient.get(url, new b(this));
            return true;
        }
    }

    /**
     * Order matters: the token and phone info are appended first, and then the sign is computed
     * over the whole encoded query so it covers them; a parameter added after the sign would not
     * be covered. A null or empty URL returns null without any callback, while a missing token
     * also reports -4 to the listener.
     */
    private String buildRequestUrl(String url) {
        if (url == null || url.equals("")) {
            return null;
        }

        String token = HttpClient.getAuthToken();
        if (null == token) {
            this.reportError(-4);
            return null;
        }

        if (this.appendToken) {
            // The token is URL-encoded before it is joined as a query value.
            token = AppMD5.encodeUrlParamsValue(token);
            url = url + "&token=" + token;
        }

        url += HttpClient.getPhoneInfo();

        if (this.appendSign) {
            // Parsing and rebuilding the URL yields its encoded query, the part after '?', which
            // is the input the sign is computed from.
            String sign = AppMD5.getSignMD5String(Uri.parse(url).buildUpon().build().getEncodedQuery());
            url = url + "&sign=" + sign;
        }

        return url;
    }

    /**
     * If a field fails to parse, the exception is only logged, and the partly filled result is
     * still delivered with its own status field.
     */
    final void f(String result) {

        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // the listener still hears of the request, as a network error
            this.reportError(-3);
            return;
        }

        switch (searchType) {
            case 10001:
                CloudSearchResult csr = new CloudSearchResult();

                try {
                    csr.parseFromJSON(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.a.lock();
                try {
                    this.listener.onGetSearchResult(csr, csr.status);
                } finally {
                    this.a.unlock();
                }

                break;
            case 10002:
                DetailSearchResult dsr = new DetailSearchResult();

                try {
                    dsr.parseFromJSON(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.a.lock();
                try {
                    this.listener.onGetDetailSearchResult(dsr, dsr.status);
                } finally {
                    this.a.unlock();
                }

                break;
            case 10003:
                CloudRgcResult rgc = new CloudRgcResult();
                try {
                    rgc.parseFromJSON(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.a.lock();
                try {
                    this.listener.onGetCloudRgcResult(rgc, rgc.status);
                } finally {
                    this.a.unlock();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void a(CloudListener listener) {
        this.a.lock();
        try {
            this.listener = listener;
        } finally {
            this.a.unlock();
        }

    }

    /**
     * Cloud search request, sent signed but without the token; returns false when the URL is empty
     * or no token is available.
     */
    @Override
    public boolean a(String url) {
        this.searchType = 10001;
        this.appendToken = false;
        String requestUrl = this.buildRequestUrl(url);
        return this.sendRequest(requestUrl);
    }

    /**
     * Detail search request, built like the plain search, with no token.
     */
    @Override
    public boolean b(String url) {
        this.searchType = 10002;
        this.appendToken = false;
        String requestUrl = this.buildRequestUrl(url);
        return this.sendRequest(requestUrl);
    }

    @Override
    public boolean c(String url) {
        // Reverse-geocoding request, the only one that adds the encoded token to the URL.
        this.searchType = 10003;
        this.appendToken = true;
        String requestUrl = this.buildRequestUrl(url);
        return this.sendRequest(requestUrl);
    }
}
