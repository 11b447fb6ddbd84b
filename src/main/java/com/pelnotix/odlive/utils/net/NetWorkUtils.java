/*
 * The synchronous checks read the active network from ConnectivityManager, and the asynchronous
 * one probes the account server's base URL over HTTP. getAPNType tests the connection first, then
 * the link type, then the mobile subtype, so a disconnected mobile link still returns 0.
 */
package com.pelnotix.odlive.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evsalor.baseutil.log.AppLog;
import com.lannotix.smarthome.am.Api;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network type and reachability for the camera list's network banner. getAPNType gives 0 (no
 * network), 1 (Wi-Fi or another non-mobile link), 2, 3 or 4 (2G, 3G, 4G/5G mobile data).
 */
public class NetWorkUtils {
    private static final String TAG = "NetWorkUtils";
    /**
     * Connect and read each wait up to this long, so an unreachable server can hold the check for
     * several seconds before onError.
     */
    private static final int TIMEOUT_MS = 5000;

    public interface OnCallback {
        void onSuccess();

        void onError();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getAPNType(Context context) {
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            // Every subtype not listed above, including unknown ones, counts as 3.
            default:
                return 3;
        }
    }

    public static boolean isMobileEnable(Context context) {
        // Looks at the mobile link even when another network is active, and asks only whether it
        // is available, not whether it is connected.
        NetworkInfo info = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isAvailable();
    }

    /**
     * Checks on a worker thread that the account server answers; the callback runs on the main
     * thread.
     */
    public static void checkNetworkState(Context context, final OnCallback callback) {
        // The handler is bound to the main looper, so the callback lands on the main thread
        // whichever thread called this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reachable = false;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(Api.getInstance().getRetrofit().baseUrl().toString()).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // Any HTTP status, an error status included, counts as reachable; only an
                    // exception, such as a timeout or a failed lookup, leaves it false.
                    connection.getResponseCode();
                    reachable = true;
                } catch (Exception e) {
                    AppLog.e(TAG, "checkNetworkState: " + e);
                } finally {
                    if (connection != null) {
                        // Runs on both success and failure, and releases the connection before the
                        // result is posted.
                        connection.disconnect();
                    }
                }
                // Copied into a final local because the posted anonymous Runnable can only capture
                // final variables.
                final boolean ok = reachable;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess();
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
