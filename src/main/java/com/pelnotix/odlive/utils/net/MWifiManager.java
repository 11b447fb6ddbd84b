/*
 * Android Wi-Fi helpers that read the current SSID and IP address, list scan results and map a
 * network's security to a constant or a SecurityMode. Every method is static and stateless, and
 * each fetches WifiManager or ConnectivityManager from the given Context on every call. getSsid
 * and getWifiList first call isWifiConnected and return null when Wi-Fi is down. getSecurityBySsid
 * goes through the substring-filtered getWifiListStr overload and then getSecurity(ScanResult).
 * Quote stripping recurs throughout because the platform reports UTF-8 SSIDs wrapped in double
 * quotes.
 */
package com.pelnotix.odlive.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.entity.SecurityMode;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MWifiManager {
    private static final String TAG = "MWifiManager";
    /**
     * Integer security codes returned by getSecurity(Context, String); they are distinct from the
     * SecurityMode values returned by the ScanResult-based methods.
     */
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_EAP = 3;

    /**
     * Result of getSsid when Wi-Fi is connected but no WifiInfo is available on the WifiManager
     * branches.
     */
    private static String WIFI_SSID_UNKNOWN = "unknown";

    /**
     * Returns null if Wi-Fi is not connected, otherwise the SSID without quotes; the lookup path
     * depends on the API level.
     */
    public static String getSsid(Context context) {
        if (!isWifiConnected(context)) {
            AppLog.e(TAG, "----------ssid is null=");
            return null;
        }
        String ssid = WIFI_SSID_UNKNOWN;
        // API 29 and above read WifiInfo directly, and a reported "\"HomeNet\"" becomes "HomeNet".
        if (Build.VERSION.SDK_INT >= 29) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                if (ssid.contains("\"")) {
                    ssid = ssid.replace("\"","");
                }
            }else{
                AppLog.i(TAG,"getSsid wifiInfo is null");
            }
        } else if(Build.VERSION.SDK_INT > 26){
            ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo2 = connManager.getActiveNetworkInfo();
            AppLog.i(TAG,"getSsid wifiInfo2:"+wifiInfo2);
            if(wifiInfo2 != null) {
                AppLog.i(TAG,"getSsid wifiInfo2.getExtraInfo()"+wifiInfo2.getExtraInfo());
            }
            if (wifiInfo2 != null && wifiInfo2.getExtraInfo() != null) {
                ssid = wifiInfo2.getExtraInfo().replaceAll("\"", "");
            } else {
                // This fallback may return null when no saved configuration matches, so callers
                // can get null even after the connected check passed.
                ssid = getSsidByNetworkId(context);
            }
        }else{
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                if (ssid.contains("\"")) {
                    ssid = ssid.replace("\"","");
                }
            }
            else{
                AppLog.i(TAG,"getSsid wifiInfo is null");
            }
        }
        AppLog.i(TAG,"getSsid ssid:"+ssid);
        return ssid;
    }

    /**
     * Matches the current connection's networkId against saved configurations and returns the
     * first match's SSID without quotes, or null if none matches.
     */
    private static  String getSsidByNetworkId(Context context) {
        AppLog.d(TAG,"getSsidByNetworkId ");
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = null;
        if (wifiManager != null) {
            WifiInfo wifiInfo2 = wifiManager.getConnectionInfo();
            int networkId = wifiInfo2.getNetworkId();
            List <WifiConfiguration> wifiConfigs = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration wifiConfig : wifiConfigs) {
                if (wifiConfig.networkId == networkId) {
                    ssid = wifiConfig.SSID;
                    break;
                }
            }
        }
        if (ssid != null && ssid.contains("\"")) {
            ssid = ssid.replace("\"","");
        }
        AppLog.d(TAG,"getSsidByNetworkId ssid:"+ssid);
        return ssid;
    }

    /**
     * Returns null when Wi-Fi is switched off; an enabled but unconnected radio still yields a
     * formatted address from whatever getIpAddress reports.
     */
    public static String getWifiAddress(Context context){
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            Log.i("__wifi_address_","The wifi is not enabled, no IP address found.");
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return toDottedDecimal(wifiInfo.getIpAddress());
    }

    public static String toDottedDecimal(int ipAddress) {
        return String.format(
                Locale.US,
                "%d.%d.%d.%d",
                (ipAddress & 0xFF),
                (ipAddress >> 8) & 0xFF,
                (ipAddress >> 16) & 0xFF,
                (ipAddress >> 24) & 0xFF);
    }

    /**
     * Connected only when the Wi-Fi NetworkInfo exists and reports isConnected; a missing entry
     * counts as not connected.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    /**
     * Returns null when not connected, which differs from the overloads below that return an empty
     * list; it shows the last cached scan and does not start a new one.
     */
    public static List<ScanResult> getWifiList(Context context) {
        if (!isWifiConnected(context)) {
            AppLog.e(TAG, "----------ssid is null=");
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        AppLog.d(TAG, "getWifiList wifiList="+ scanResultList);
        return scanResultList;
    }

    /**
     * Always returns a non-null list that skips null or empty SSIDs and keeps only the first
     * result per SSID in scan order, so one name broadcast by several access points appears once.
     */
    public static List<ScanResult> getWifiListStr(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        AppLog.d(TAG, "getWifiList wifiList="+ scanResultList);
        List<ScanResult> finalList = new LinkedList<>();
        if (scanResultList == null || scanResultList.size() == 0) {
            return finalList;
        }

        for (ScanResult scanResult : scanResultList) {
            if (scanResult != null) {
                if (scanResult.SSID != null && !scanResult.SSID.equals("") && !containsSsid(finalList, scanResult.SSID)) {
                    finalList.add(scanResult);
                }
            }
        }
        return finalList;
    }

    /**
     * Same as the overload above, but keeps only SSIDs that contain str as a substring, so "Cam"
     * keeps both "Cam_01" and "MyCam".
     */
    public static List <ScanResult> getWifiListStr(Context context, String str) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        List <ScanResult> finalList = new LinkedList<>();
        if (scanResultList == null || scanResultList.size() == 0) {
            return finalList;
        }

        for (ScanResult scanResult : scanResultList) {
            AppLog.d(TAG,"camera SSID="+scanResult.SSID+" capabilities="+scanResult.capabilities);
            if (scanResult != null) {
                if (scanResult.SSID != null && scanResult.SSID.contains(str) && !containsSsid(finalList, scanResult.SSID)) {
                    finalList.add(scanResult);
                    AppLog.d(TAG,"camera ssid="+scanResult.SSID);
                }
            }
        }
        return finalList;
    }

    // 列表中是否已有同名SSID
    private static boolean containsSsid(List<ScanResult> list, String ssid) {
        // Linear scan, so deduplicating n results costs up to n*n/2 comparisons.
        for (ScanResult item : list) {
            if (ssid.equals(item.SSID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only asks the platform to scan; results arrive later through getScanResults.
     */
    public static void scanWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
    }

    /**
     * Looks the SSID up among saved configurations, with quotes stripped on both sides, and
     * classifies it with PSK first, then EAP or 802.1X, then WEP if a first WEP key is set, else
     * NONE.
     */
    public static int getSecurity(Context context,String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> wifiConfigs = wifiManager.getConfiguredNetworks();
        for(WifiConfiguration config :wifiConfigs){
            String ssid1 = config.SSID.replace("\"","");
            AppLog.d(TAG,"currentSsid="+ssid+"ssid="+ssid1);
            ssid = ssid.replace("\"","");
            if(ssid.equals(ssid1)){
                int security;
                if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                    security = SECURITY_PSK;
                    AppLog.d(TAG,"SECURITY_PSK");
                } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                        config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                    security = SECURITY_EAP;
                    AppLog.d(TAG,"SECURITY_EAP");
                } else {
                    security = (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
                    AppLog.d(TAG,"security = " +security);
                }
                return security;
            }
        }
        // An SSID with no saved configuration is reported as open.
        AppLog.d(TAG,"SECURITY_NONE ");
        return SECURITY_NONE;
    }

    /**
     * Classifies by substrings of the capabilities text, WPA before WEP: "[WPA2-PSK-CCMP][ESS]"
     * gives WPA, "[WEP][ESS]" gives WEP and "[ESS]" gives OPEN.
     */
    public static SecurityMode getSecurity(ScanResult scanResult) {
        String capString = scanResult.capabilities;
        SecurityMode security;
        if (capString.contains("WPA")) {
            security = SecurityMode.WPA;
        } else if (capString.contains("WEP")) {
            security = SecurityMode.WEP;
        } else {
            security = SecurityMode.OPEN;
        }
        return security;
    }

    /**
     * Filters cached scan results by substring, then requires an exact SSID match before
     * classifying it.
     */
    public static SecurityMode getSecurityBySsid(Context context, String ssid) {
        ScanResult result = null;
        List<ScanResult> scanResultList = MWifiManager.getWifiListStr(context, ssid);
        for (ScanResult scanResult : scanResultList) {
            if (scanResult.SSID.equals(ssid)) {
                result = scanResult;
                AppLog.d(TAG, "getSecurityBySsid, camera SSID=" + scanResult.SSID + " capabilities=" + scanResult.capabilities);
                break;
            }
        }
        if (result == null) {
            AppLog.d(TAG, "getSecurityBySsid, scanResultList has no SSID=" + ssid);
            // An SSID absent from the scan is assumed to use WPA rather than open.
            return SecurityMode.WPA;
        } else {
            return getSecurity(result);
        }
    }
}
