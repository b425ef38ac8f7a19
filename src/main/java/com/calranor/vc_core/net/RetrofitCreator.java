/*
 * Builds one shared Retrofit setup and hands out API service proxies from it. The setup uses an
 * OkHttp client with 60-second connect, write and read timeouts, body logging when
 * Constants.isShowLog is on, custom Gson conversion and RxJava2 call adapters. Each getApiService
 * call rebuilds that Retrofit with a new base URL, taken from the interface's @BaseUrl annotation
 * or passed in, and creates the proxy from it. The retrofit field therefore holds the last base
 * URL used.
 */
package com.calranor.vc_core.net;

import android.text.TextUtils;

import com.calranor.vc_core.Constants;
import com.calranor.vc_core.ExtensionKt;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitCreator {

    private Retrofit retrofit;
    private String baseUrl = "";
    private int timeout = 60;   //连接超时60s

    private RetrofitCreator() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        // The switch is read once, when the singleton is built, so changing it later does not add
        // or remove the logging interceptor.
        if (Constants.isShowLog) {
            //如果当前日志打印开关 是显示，则添加日志拦截器
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpBuilder.addInterceptor(logInterceptor);
        }
        OkHttpClient okHttpClient = okHttpBuilder
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl("http://api.school-app.example")
                .addConverterFactory(CustomGsonConvertFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    public static RetrofitCreator getInstance() {
        return RetrofitHolder.INSTANCE;
    }

    /**
     * Class initialization runs the constructor once, on the first getInstance call.
     */
    private static class RetrofitHolder {
        static RetrofitCreator INSTANCE = new RetrofitCreator();
    }

    public Object getApiService(Class service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("请传入接口类型！");
        }

        // each service's own annotation names its base URL
        BaseUrl anno = (BaseUrl) service.getAnnotation(BaseUrl.class);
        if (anno == null){
            throw new IllegalArgumentException("请添加baseUrl的注解！");
        }
        baseUrl = anno.baseUrl();
        if (baseUrl.isEmpty()){
            throw new IllegalArgumentException("请配置正确的baseUrl参数！");
        }
        HttpUrl parseUrl = HttpUrl.parse(baseUrl);
        if (parseUrl == null)
            throw new IllegalArgumentException("Illegal URL: " + baseUrl);
        ExtensionKt.loge("baseUrl:"+baseUrl);
        // newBuilder keeps the client and factories and replaces only the base URL; the result
        // overwrites the shared field.
        retrofit = retrofit.newBuilder()
                .baseUrl(baseUrl)
                .build();
        return retrofit.create(service);
    }

    /**
     * Skips the annotation and the HttpUrl check; an unparsable URL is rejected by Retrofit's own
     * baseUrl, which throws IllegalArgumentException.
     */
    public Object getApiService(String baseUrl, Class service) {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("baseUrl不能为空");
        }
        if (!service.isInterface()) {
            throw new IllegalArgumentException("请传入接口类型！");
        }
        retrofit = retrofit.newBuilder()
                .baseUrl(baseUrl)
                .build();
        return retrofit.create(service);
    }

}
