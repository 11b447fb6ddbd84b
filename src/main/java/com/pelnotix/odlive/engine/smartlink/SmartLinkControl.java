/*
 * Runs a smart-link session on a background thread and reports the outcome to a listener through
 * the caller's Handler. startLink initialises SmartLink and loads the credentials, the address
 * from MWifiManager.getWifiAddress and an optional uid, then calls link. A nonzero init or send
 * code, or a null or empty result, ends in OnFailed; any other result ends in OnResult. stopLink
 * cancels and releases the library off the calling thread. getResultFromJson parses a result
 * string into a SmartLinkResult.
 */
package com.pelnotix.odlive.engine.smartlink;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.evsalor.baseutil.io.FileOper;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.simplelink.SimpleLink;
import com.pelnotix.odlive.utils.net.MWifiManager;

public class SmartLinkControl {
    private final String TAG = SmartLinkControl.class.getSimpleName();

    private Context context = null;
    private SmartLink smartLink = null;
    /**
     * Read by the worker thread when it calls init, so setLinkMode must run before startLink to
     * take effect. Otherwise GENERIC (1) is used.
     */
    private int linkMode = SMARTLINK_MODE_GENERIC;
    private Thread thread = null;
    /**
     * True from startLink until the worker thread finishes on any path. stopLink samples it to
     * decide when to answer its listener.
     */
    private boolean isLink = false;
    private Handler handler = null;
    public static final int SMARTLINK_MODE_ = 2;
    public static final int SMARTLINK_MODE_GENERIC = 1;
    private OnReceiveResultListener listener;

    public SmartLinkControl(Context context, Handler handler) {
        this.context = context;
        this.smartLink = new SmartLink();
        this.handler = handler;
    }

    /**
     * Besides storing the mode, creates the ODLive_SimpleLink_Log folder under the app's external
     * files directory and points SimpleLink logging at it.
     */
    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
        String simpleLinkLogDir = this.context.getExternalFilesDir(null).getAbsolutePath() + "/ODLive_SimpleLink_Log/";
        FileOper.createDirectory(simpleLinkLogDir);
        SimpleLink.configLog(simpleLinkLogDir, true, true, 2);
    }

    /**
     * Returns at once, and all work happens on a new thread. Callbacks are posted to handler, so
     * nothing is reported when listener or handler is null. Each run posts at most one callback.
     */
    public void startLink(String ssid, String password, String sysPwd, String uid, final OnReceiveResultListener listener) {
        this.isLink = true;
        this.thread = new Thread(new Runnable() {
            public void run() {
                String wifiAddress = MWifiManager.getWifiAddress(SmartLinkControl.this.context);
                // Arguments follow SmartLink.init's order: mode, timeout 60, count limit 5,
                // encrypt type 4, then a fixed key and its length 16.
                int initRet = SmartLinkControl.this.smartLink.init(SmartLinkControl.this.linkMode, 60, 5, 4, "asdfghjklqwert++".getBytes(), 16);
                if (initRet != 0) {
                    if (listener != null && handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                listener.OnFailed();
                            }
                        });
                    }
                    SmartLinkControl.this.isLink = false;
                    return;
                }
                int sendRet;
                // Without a uid, the six-string overload is used with its last two strings empty.
                // With a uid, the seven-string overload carries the uid as its final argument,
                // after two empty strings.
                if (uid == null) {
                    sendRet = SmartLinkControl.this.smartLink.setSendContent(ssid, password, sysPwd, wifiAddress, "", "");
                } else {
                    sendRet = SmartLinkControl.this.smartLink.setSendContent(ssid, password, sysPwd, wifiAddress, "", "", uid);
                }
                if (sendRet != 0) {
                    if (listener != null && handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                listener.OnFailed();
                            }
                        });
                    }
                    SmartLinkControl.this.isLink = false;
                    return;
                }
                final String result = SmartLinkControl.this.smartLink.link();
                if (listener != null && handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            // The answer from link decides the callback. Null or empty means
                            // failure; anything else goes to OnResult as raw text, which
                            // getResultFromJson can parse.
                            if (result == null || result.equals("")) {
                                listener.OnFailed();
                            } else {
                                listener.OnResult(result);
                            }
                        }
                    });
                }
                SmartLinkControl.this.isLink = false;
            }
        });
        this.thread.start();
    }

    /**
     * When listener and handler are set, answers exactly once with OnResult(""). It answers at
     * once if no session was running, otherwise only after cancel and release finish on a
     * background thread.
     */
    public void stopLink(final OnReceiveResultListener listener) {
        final boolean wasLinking = this.isLink;
        if (!wasLinking && listener != null && handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.OnResult("");
                }
            });
        }
        new Thread(new Runnable() {
            public void run() {
                SmartLinkControl.this.smartLink.cancel();
                SmartLinkControl.this.smartLink.release();
                if (wasLinking && listener != null && handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.OnResult("");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns null for null or empty input, or when Gson throws; otherwise it returns the parsed
     * object. For example, {"id":"a","key":"b"} gives id a and key b.
     */
    public SmartLinkResult getResultFromJson(String jsonString) {
        AppLog.d(TAG, "begin getResultFromJson jsonString=" + jsonString);
        if (jsonString != null) {
            if (!jsonString.equals("")) {
                Gson mGson = new Gson();
                SmartLinkResult smartLinkResult;
                try {
                    smartLinkResult = mGson.fromJson(jsonString, SmartLinkResult.class);
                } catch (Exception e) {
                    AppLog.d(TAG, "meet exception gson.fromJson( decodedString, PushMessage.class );");
                    return null;
                }
                AppLog.d(TAG, "end getResultFromJson smartLinkResult=" + smartLinkResult);
                return smartLinkResult;
            }
        }
        return null;
    }

    /**
     * Both callbacks are invoked only through the Handler given to the constructor, never directly
     * on a worker thread.
     */
    public interface OnReceiveResultListener {
        void OnResult(String str);

        void OnFailed();
    }
}
