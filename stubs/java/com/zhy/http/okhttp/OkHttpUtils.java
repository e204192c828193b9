/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves.
 * Written from the app's calls alone: one shared OkHttpClient, form posts and file gets that run off the
 * main thread and call back on it. When the system property "shop.server" is set (e.g. http://127.0.0.1:8080),
 * every request goes to that address instead, path and query kept (the stand-in shop server).
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static volatile OkHttpUtils sInstance;

    private OkHttpClient mOkHttpClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    public OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = (okHttpClient == null ? new OkHttpClient.Builder() : okHttpClient.newBuilder())
                .addInterceptor(new ShopServerInterceptor()).build();
        sInstance = this;
    }

    public static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    new OkHttpUtils(null);
                }
            }
        }
        return sInstance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /** Sends each request to the "shop.server" address when that setting is given. */
    static class ShopServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty("shop.server");
            if (server != null && server.length() > 0) {
                HttpUrl target = HttpUrl.get(server);
                HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
