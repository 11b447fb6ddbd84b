/*
 * Turns system Wi-Fi and connectivity broadcasts into numbered messages on the supplied Handler.
 * registerReceiver creates the inner receiver and registers it with an action filter, and
 * unregisterReceiver removes it, so the two are called as a pair on the same Context. Each
 * broadcast first runs a branch for its action, then a connectivity check that reports whether
 * Wi-Fi, mobile data or neither is connected.
 */
package com.pelnotix.odlive.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.evsalor.baseutil.log.AppLog;

public class WifiListener {
    private String TAG = "WifiListener";
    private Context context;
    private Handler handler;

    /**
     * Set only by registerReceiver; the null check in unregisterReceiver skips unregistering when
     * registerReceiver never ran.
     */
    private WifiReceiver wifiReceiver;

    public WifiListener(Context mContext, Handler mHandle) {
        this.context = mContext;
        this.handler = mHandle;
    }

    public void registerReceiver() {
        AppLog.d(TAG, "registerReceiver");
        // Only actions added here reach onReceive; the literal strings are the values of the
        // WifiManager action constants that onReceive compares against.
        IntentFilter mFilter = new IntentFilter();

        mFilter.addAction("android.net.wifi.STATE_CHANGE");

        mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");

        mFilter.addAction("android.net.wifi.SCAN_RESULTS");
        wifiReceiver = new WifiReceiver();
        context.registerReceiver(wifiReceiver, mFilter);
    }

    public void unregisterReceiver() {
        AppLog.d(TAG, "unregisterReceiver");
        if (wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
        }
    }

    private class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            if (mIntent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                // signal strength changes are ignored
            } else if (mIntent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // A DISCONNECTED state posts 4101 with no object, CONNECTED posts 4102 carrying
                // the SSID, and any other state posts nothing in this branch.
                NetworkInfo info = mIntent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {/*与AP断开*/
                    AppLog.d(TAG, "wifi网络连接断开　");
                    handler.obtainMessage(4101, null).sendToTarget();
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {/*与AP连接*/
                    // A null SSID from MWifiManager suppresses the 4102 message, though the state
                    // is still logged.
                    String ssid = MWifiManager.getSsid(mContext);
                    AppLog.d(TAG, "连接到网络 " + ssid);
                    if (ssid != null) {
                        handler.obtainMessage(4102, ssid).sendToTarget();
                    }
                }
            } else if (mIntent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // Turning Wi-Fi on or off is only logged; a missing extra defaults to DISABLED.
                int intExtra = mIntent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                if (intExtra == WifiManager.WIFI_STATE_DISABLED) {
                    AppLog.d(TAG, "系统关闭wifi");
                } else if (intExtra == WifiManager.WIFI_STATE_ENABLED) {
                    AppLog.d(TAG, "系统开启wifi");
                }
            } else if (mIntent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                AppLog.d(TAG, "wifi密码错误广播");
                // An absent extra yields the default, which does not equal ERROR_AUTHENTICATING,
                // so only an authentication error posts 4104.
                int supl_error = mIntent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                if (supl_error == WifiManager.ERROR_AUTHENTICATING) {
                    AppLog.d(TAG, "密码错误");
                    handler.obtainMessage(4104).sendToTarget();
                }
            } else if (mIntent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                AppLog.d(TAG, "扫描wifi完成");
                // A finished scan posts 4105 with no payload.
                handler.obtainMessage(4105).sendToTarget();

            }


            // This check runs after every branch, including CONNECTIVITY_ACTION, which has no
            // branch of its own, so a CONNECTED network-state broadcast can post 4102 twice.
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); //获取网络连接管理
            if (connectivityManager == null){
                return;
            }
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); //获取WIFI网络连接状态
            NetworkInfo gprsNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi takes priority: with both connected only 4102 is posted, mobile alone posts
            // 4107, and neither posts 4106.
            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                String ssid = MWifiManager.getSsid(mContext);
                AppLog.d(TAG, "连接到网络 " + ssid);
                if (ssid != null) {
                    handler.obtainMessage(4102, ssid).sendToTarget();
                }
            } else if (gprsNetInfo != null && gprsNetInfo.isConnected()) {
                AppLog.d(TAG, "WIFI已断开,移动数据已连接");
                handler.obtainMessage(4107, null).sendToTarget();
            } else {
                AppLog.d(TAG, "WIFI已断开,移动数据已断开");
                handler.obtainMessage(4106, null).sendToTarget();
            }
        }
    }
}
