/*
 * Runs blocking HTTP GET requests through one shared OkHttp client that has 10-second connect and
 * read timeouts.
 */
package com.evsalor.baseutil.push.tutk;

import com.evsalor.baseutil.log.AppLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequestOper {

    private static final String TAG = "HttpRequestOper";
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * A blocking GET of url; null when the server cannot be reached.
     */
    public static Response getRequestSync(String url) {
        try {
            // execute blocks the calling thread. A non-2xx status still returns a Response, and
            // the caller owns it and has to close it.
            return client.newCall(new Request.Builder().url(url).get().build()).execute();
        } catch (IOException e) {
            AppLog.e(TAG, "getRequestSync " + url + " failed: " + e);
            return null;
        }
    }
}
