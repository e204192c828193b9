/*
 * Builds a form-encoded POST from key/value pairs, runs it on the calling thread and returns the
 * response body as text. A response that is not 2xx becomes an IOException, and the response is
 * closed on both paths.
 */
package com.example.jihuojie.jihuojiepro.utils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步的表单提交（在调用者的子线程里执行），与 OkHttpUtils 共用一个客户端
 */
public class OkHttpClientManager {

    public static String postAsString(String url, Param... params) throws IOException {
        FormBody.Builder builder = new FormBody.Builder();
        for (Param param : params) {
            // A null value is sent as an empty string, so the key still appears in the form.
            builder.add(param.key, param.value == null ? "" : param.value);
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // execute blocks until the server answers or the shared client's timeouts expire.
        Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            // Reads the whole body into one String; the finally block then closes the response.
            return response.body().string();
        } finally {
            response.close();
        }
    }

    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
