/*
 * Controls the Wi-Fi radio and connections through a WifiManager taken from the application
 * context at construction. connectWifi replaces any saved configuration for the SSID with one
 * built for the given SecurityMode, disables every saved network, and then enables the chosen one
 * and reconnects. The remaining methods report whether Wi-Fi is connected, optionally to a given
 * SSID, along with signal strength and whether the connection uses the 2.4 GHz or 5 GHz band.
 */
package com.pelnotix.odlive.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.entity.SecurityMode;

import java.util.ArrayList;
import java.util.List;

public class WifiCheck {
    private String TAG = "WifiCheck";
    private Context context;
    /**
     * Taken from the application context so the instance does not hold the WifiManager of a
     * short-lived context.
     */
    private WifiManager mWifiManager;
    /**2.4G频段*/
    public static final int NETWORN_WIFI_24G = 1;
    /**5G频段*/
    public static final int NETWORN_WIFI_5G = 2;
    /**
     * 使用/获得wifi相关信息
     *
     * @param context
     */
    public WifiCheck(Context context) {

        this.context = context;
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 打开Wifi
     */
    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * 关闭Wifi
     */
    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    /**
     * 连接Wifi
     *
     * @param SSID
     * @param Password
     * @param type
     */
    public void connectWifi(String SSID, String Password, SecurityMode type) {
        // Remains -1 if adding fails and no saved configuration with this SSID is found
        // afterwards.
        int networkId = -1;
        // WifiConfiguration expects quoted strings for text SSIDs and passphrases, so "Cam"
        // becomes "\"Cam\"".
        SSID = "\"" + SSID + "\"";
        Password = "\"" + Password + "\"";
        WifiConfiguration conf = new WifiConfiguration();
        conf.allowedAuthAlgorithms.clear();
        conf.allowedGroupCiphers.clear();
        conf.allowedKeyManagement.clear();
        conf.allowedPairwiseCiphers.clear();
        conf.allowedProtocols.clear();

        conf.SSID = SSID;
        // The quotes just added are removed again because isExist adds its own when comparing.
        List<WifiConfiguration> wifiConfigs = isExist(SSID.substring(1, SSID.length() - 1));
        if (wifiConfigs != null && wifiConfigs.size() > 0) {
            for (WifiConfiguration config : wifiConfigs) {
                boolean result = mWifiManager.removeNetwork(config.networkId);
                AppLog.i(TAG,"removeNetwork id = "+config.networkId+", ret = "+result);
                AppLog.i(TAG,"removeNetwork info:  "+config.toString());
            }
        }
        // Any other SecurityMode leaves the configuration with only the SSID set.
        if (type == SecurityMode.WEP) {
            conf.wepKeys[0] = Password;
            conf.wepTxKeyIndex = 0;

            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else if (type == SecurityMode.WPA) {

            conf.preSharedKey = Password;
            conf.hiddenSSID = true;
            conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            conf.status = WifiConfiguration.Status.ENABLED;
        }
        else if(type == SecurityMode.OPEN){
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		AppLog.d(TAG,"begin addNetwork conf="+conf);
        int ret = wifiManager.addNetwork(conf);
        AppLog.d(TAG,"addNetwork value="+ret);
		// A negative return from addNetwork means the add failed; the loop below then falls back
		// to an existing configuration with the same quoted SSID.
		if (ret >= 0) {
		    networkId = ret;
        }
		List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
		// Without a list of saved networks, nothing is disconnected or enabled.
		if (wifiConfigurations == null) {
		    return;
        }
		for (WifiConfiguration config : wifiConfigurations) {
		    // Every saved network is disabled, including the one to be used; enableNetwork below
		    // turns the chosen one back on.
		    boolean result = wifiManager.disableNetwork(config.networkId);
		    AppLog.d(TAG,"i.SSID="+config.SSID+" ssid"+SSID+", disableNetwork ret = "+result);
		    
		    if (ret < 0 && config.SSID != null && config.SSID.equals(SSID)) {
                AppLog.d(TAG,"choice connect networkId, i.networkId="+config.networkId);
                AppLog.d(TAG,"info: "+config.toString());
                
                // Among several matches, the highest networkId wins.
                if (config.networkId > networkId) {
                    networkId = config.networkId;
                }
            }
		}
        boolean result =  wifiManager.disconnect();
        AppLog.d(TAG,"disconnect ret="+result);
        
        // With attemptConnect set to true, the platform also disables the other networks before
        // connecting to this one.
        result = wifiManager.enableNetwork(networkId, true);
        AppLog.d(TAG,"enableNetwork ret="+result);
        
        result =  wifiManager.reconnect();
        AppLog.d(TAG,"reconnect ret="+result);
    }

    /**
     * Returns every saved configuration whose quoted SSID equals the argument, an empty list if
     * none match, or null if the platform returns no list.
     */
    private List<WifiConfiguration> isExist(String SSID) {
        List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return null;
        }

        List<WifiConfiguration> result = new ArrayList<>();
        for (WifiConfiguration existingConfig : configuredNetworks) {
            if (existingConfig.SSID == null) {
                continue;
            }

            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                result.add(existingConfig);
            }
        }
        return result;
    }

    /**
     * 获得wifi连接信息
     *
     * @param context
     * @param SSID
     * @return
     */
    public boolean isWifiConnected(Context context, String SSID) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null) {
            // The WifiManager comes from the constructor's context, not the one passed in.
            WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getIpAddress() != 0 && wifiInfo.getSSID().contains(SSID)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断wifi是否连接
     *
     * @param context
     * @return
     */
    public boolean isWifiConnect(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(wifiNetworkInfo !=null){
                // isConnected means the Wi-Fi link is established and can pass data.
                result = wifiNetworkInfo.isConnected();
            }
        }
        AppLog.d(TAG,"isWifiConnect="+result);
        return result;
    }

    /**
     * 获得wifi信号强度
     *
     * @param context
     * @return
     */
    public int getWifiState(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getRssi();
    }

    /**
     * 获得wifi频段类型
     *
     * @param context
     * @return
     */
    public int getWifiType(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifimanager.getConnectionInfo();
        if (wifiInfo != null) {
            int frequency = 0;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                frequency = wifiInfo.getFrequency();
            }else{
                // Before Lollipop, the frequency comes from the cached scan entry whose SSID
                // equals the connected one with its surrounding quotes cut off.
                String ssid = wifiInfo.getSSID();
                if(ssid != null && ssid.length() > 2){
                    String wifiName = ssid.substring(1, ssid.length()-1);
                    List<ScanResult> scanResults = wifimanager.getScanResults();
                    for(ScanResult result : scanResults){
                        if(result.SSID.equals(wifiName)){
                            frequency = result.frequency;
                            break;
                        }
                    }
                }
            }
            AppLog.d(TAG,"frequency ="+frequency);
            if(frequency > 2400 && frequency < 2500){
                return NETWORN_WIFI_24G;
            }
        } else {
            return -1;
        }
        return NETWORN_WIFI_5G;
    }

}
