/*
 * Registers this phone with a push server over HTTP GET and ties device uids to it or unties them.
 * The constructor picks os and appid from pushType and keeps the token and udid. registerClient,
 * mapping and unmapping each build a query URL from those fields. If a required value is empty
 * they fail at once with an error code; otherwise they send the request on a new thread and report
 * through the callback from that thread. registerDevice and unregisterDevice report success
 * without any request.
 */
package com.evsalor.baseutil.push.tutk;

import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.IPushService;
import com.evsalor.baseutil.push.PushCallback;
import com.evsalor.baseutil.push.PushType;

import okhttp3.Response;

public class TutkPushService implements IPushService {
    private static final String TAG = "TutkPushService";

    /**
     * Every endpoint shares this prefix; each derived URL adds a cmd parameter, and the format
     * helpers then append further parameters each starting with '&'.
     */
    private static final String baseUrl = "http://push.iotcplatform.com/tpns?";
    private static final String registerUrl = baseUrl + "cmd=client";
    private static final String mappingUrl = baseUrl + "cmd=mapping";
    private static final String unmappingUrl = baseUrl + "cmd=rm_mapping";

    private static final String OS_GCM = "android";
    private static final String OS_JPUSH = "jiguang";

    private static final String gcmApplicationId = "com.evsalor.smarthomeGCM";
    private static final String jPushApplicationId = "com.evsalor.smarthomeAndroid";

    // push interval sent with the mapping request
    private static final int interval = 0;

    /**
     * Set once in the constructor and sent as the os parameter of every request.
     */
    private String os;

    private String appid;

    /**
     * Only the register-client request sends the token; mapping and unmapping send uid and udid
     * instead.
     */
    private String pushToken;

    /**
     * All three URL builders require it, so a null or empty udid makes every request fail before
     * any network call.
     */
    private String udid;

    public TutkPushService(int pushType, String pushToken, String udid) {
        this.pushToken = pushToken;
        this.udid = udid;

        // Only pushType 1 selects the GCM pair; any other value, such as 0 or 2, falls through to
        // the jiguang pair.
        if (pushType == 1) {
            this.os = OS_GCM;
            this.appid = gcmApplicationId;
        } else {
            this.os = OS_JPUSH;
            this.appid = jPushApplicationId;
        }

        AppLog.i(TAG, "new TutkPushService, os = " + os + ", appid = " + appid + ", pushType = " + PushType.getPushTypeStr(pushType) + ", pushToken = " + pushToken + ", udid = " + udid);
    }

    @Override
    public void registerDevice(String uid, PushCallback pushCallback) {
        // Nothing is sent, and the callback succeeds synchronously on the caller's thread, so this
        // method and unregisterDevice never report an error.
        pushCallback.onSuccess();
    }

    @Override
    public void unregisterDevice(String uid, PushCallback pushCallback) {
        pushCallback.onSuccess();
    }

    @Override
    public void registerClient(final PushCallback pushCallback) {
        // A null URL means the token or udid was missing; the check below turns that into error -4
        // on the calling thread without starting a thread.
        final String url = formatRegisterClientUrl(os, appid, pushToken, udid);

        if (url == null || url.isEmpty()) {
            AppLog.e(TAG, "registerClient is failure!");
            pushCallback.onError(-4);
        } else {
            // The blocking request runs on a new thread per call, so onSuccess or onError is
            // delivered on that thread. Callers that need a specific thread must post the result
            // themselves.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response = HttpRequestOper.getRequestSync(url);
                    // A null response and a non-2xx status both fail with the same code; the
                    // response body is never read.
                    if (response != null && response.isSuccessful()) {
                        AppLog.d(TAG, "registerClient is success!");
                        pushCallback.onSuccess();
                    } else {
                        AppLog.e(TAG, "registerClient is failure!");
                        pushCallback.onError(-4);
                    }
                }
            }).start();
        }
    }

    @Override
    public void mapping(final String uid, final PushCallback pushCallback) {
        // Follows the registerClient pattern, but a missing uid or udid yields error -5.
        final String url = formatMappingUrl(os, appid, uid, udid);

        if (url == null || url.isEmpty()) {
            AppLog.e(TAG, "mapping[" + uid + "] failure!");
            pushCallback.onError(-5);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response = HttpRequestOper.getRequestSync(url);
                    if (response != null && response.isSuccessful()) {
                        AppLog.d(TAG, "mapping[" + uid + "] is success!");
                        pushCallback.onSuccess();
                    } else {
                        AppLog.e(TAG, "mapping[" + uid + "] failure!");
                        pushCallback.onError(-5);
                    }
                }
            }).start();
        }
    }

    @Override
    public void unmapping(final String uid, final PushCallback pushCallback) {
        // Follows the same pattern with error -6 for a missing uid or udid or a failed request.
        final String url = formatUnmappingUrl(os, appid, uid, udid);

        if (url == null || url.isEmpty()) {
            AppLog.e(TAG, "unmapping[" + uid + "] failure!");
            pushCallback.onError(-6);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Response response = HttpRequestOper.getRequestSync(url);
                    if (response != null && response.isSuccessful()) {
                        AppLog.d(TAG, "unmapping[" + uid + "] is success!");
                        pushCallback.onSuccess();
                    } else {
                        AppLog.e(TAG, "unmapping[" + uid + "] failure!");
                        pushCallback.onError(-6);
                    }
                }
            }).start();
        }
    }


    private String formatRegisterClientUrl(String os, String appid, String token, String udid) {
        if (token == null || token.isEmpty() || udid == null || udid.isEmpty()) {
            AppLog.e(TAG, "registerClient error: token = " + token + ", udid = " + udid);
            return null;
        }
        // With token "t1", udid "u1" and the GCM pair, the result is registerUrl followed by
        // "&os=android&appid=com.evsalor.smarthomeGCM&token=t1&udid=u1". The values are inserted
        // as given.
        String url = registerUrl + String.format("&os=%s&appid=%s&token=%s&udid=%s", os, appid, token, udid);
        AppLog.i(TAG, "registerClient url: " + url);
        return url;
    }

    private String formatMappingUrl(String os, String appid, String uid, String udid) {
        if (uid == null || uid.isEmpty() || udid == null || udid.isEmpty()) {
            AppLog.e(TAG, "mappingClient error: uid = " + uid + ", udid = " + udid);
            return null;
        }
        // lang and format are fixed values, and interval is rendered as the string "0".
        String url = mappingUrl + String.format("&os=%s&appid=%s&uid=%s&udid=%s&lang=enUS&interval=%s&format=e21zZ30=", os, appid, uid, udid, String.valueOf(interval));
        AppLog.i(TAG, "mappingClient url: " + url);
        return url;
    }

    private String formatUnmappingUrl(String os, String appid, String uid, String udid) {
        if (uid == null || uid.isEmpty() || udid == null || udid.isEmpty()) {
            AppLog.e(TAG, "mappingClient error: uid = " + uid + ", udid = " + udid);
            return null;
        }
        // Unlike mapping, udid comes before uid, and no lang, interval or format parameter is
        // sent.
        String url = unmappingUrl + String.format("&os=%s&appid=%s&udid=%s&uid=%s", os, appid, udid, uid);
        AppLog.i(TAG, "unmappingClient url: " + url);
        return url;
    }
}
