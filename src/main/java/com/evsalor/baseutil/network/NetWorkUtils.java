/*
 * Reports whether the device has a connected active network. It can also send a HEAD request to
 * either the account server (the base URL of the shared Retrofit instance) or a fixed push server.
 * Each ping runs on a new thread of its own and returns at once, so the caller gets no result;
 * only the log shows the HTTP status or the error.
 */
package com.evsalor.baseutil.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsalor.baseutil.log.AppLog;
import com.lannotix.smarthome.am.Api;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state, and reachability checks of the servers whose results go to the log (they are
 * called after a request failed, to tell a dead server from a dead network).
 */
public class NetWorkUtils {

    private static final String TAG = "NetWorkUtils";
    private static final String ICATCH_PUSH_SERVER_URL = "https://push.server.example/";
    /**
     * The same value is used for the connect timeout and the read timeout, so a silent server can
     * take about ten seconds before its failure is logged.
     */
    private static final int TIMEOUT_MS = 5000;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void pingAccountServer() {
        ping(Api.getInstance().getRetrofit().baseUrl().toString());
    }

    public static void pingICatchPushServer() {
        ping(ICATCH_PUSH_SERVER_URL);
    }

    private static void ping(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // HEAD asks only for the status line and headers, so no body is transferred.
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // getResponseCode opens the connection. Any HTTP status, even an error status
                    // such as 500, shows the server is reachable and is logged at info level.
                    AppLog.i(TAG, "ping " + url + ": HTTP " + connection.getResponseCode());
                } catch (Exception e) {
                    AppLog.e(TAG, "ping " + url + " failed: " + e);
                } finally {
                    // The connection is null only when URL parsing or openConnection threw.
                    // Otherwise it is disconnected whether the request succeeded or not.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
