/*
 * Reads and writes a per-user JSON settings record through the injected operate object, keeping
 * the last known value in memory. postExtensionsInfo serializes a UserExtensionsInfo with Gson and
 * uploads it on a new thread; getExtensionsInfo answers from the in-memory copy when it can,
 * otherwise downloads and parses on a new thread. Both methods share cacheExtensionsInfo, which is
 * set only after a successful upload, a successful parse, or when a default record is substituted.
 * Callbacks run either on the caller's thread (cache hit, no network) or on a worker thread, so UI
 * callers must switch threads themselves.
 */
package com.evsalor.account;

import android.content.Context;

import com.google.gson.Gson;
import com.lannotix.smarthome.am.UserExtensionsOperate;
import com.lannotix.smarthome.am.entity.ExtensionsInfo;
import com.evsalor.account.info.UserExtensionsInfo;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.network.NetWorkUtils;
import com.evsalor.smarthome.engine.OnCallback;

import java.io.IOException;

public class UserExtensionsOperator {

    private final String TAG = "UserExtensionsOperator";
    /**
     * Background-wakeup value given to UserExtensionsInfo when no usable record can be read;
     * AccountActivity shows 0 as the wakeup switch turned off.
     */
    private final static int BACKGROUND_WAKEUP_DEFAULT_VALUE = 0;
    private Context context;
    private UserExtensionsOperate operate;
    /**
     * Volatile because worker threads write it while getExtensionsInfo reads it on the caller's
     * thread. The stored object is the one handed to and received from callers, so a caller that
     * mutates it changes this copy too.
     */
    private volatile UserExtensionsInfo cacheExtensionsInfo;

    public UserExtensionsOperator(Context context, UserExtensionsOperate operate){
        this.context = context;
        this.operate = operate;
    }

    public void postExtensionsInfo(final UserExtensionsInfo info, final OnCallback<String> onCallback){
        // With no network, the toast and onError run synchronously on the calling thread, and
        // nothing is uploaded or cached.
        if(!NetWorkUtils.isNetworkConnected(context)){
            MyToast.show(context, R.string.text_network_abnormal);
            if(onCallback != null) {
                onCallback.onError("network not connect");
            }
            return;
        }

        Gson gson = new Gson();
        String infoString = gson.toJson(info);
        // The payload is the Gson JSON text of info, passed to the ExtensionsInfo constructor.
        final ExtensionsInfo extensionsInfo = new ExtensionsInfo(infoString);
        AppLog.d(TAG, "postExtensionsInfo: " + infoString);
        // The blocking upload runs on a fresh thread, so both callbacks below arrive on that
        // worker thread, not the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    operate.postExtensionsInfo(extensionsInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                    if(onCallback != null) {
                        onCallback.onError("IOException e:" + e.getMessage());
                    }

                    return;
                }

                // Set only when the upload returns without an IOException, and before onSuccess,
                // so a getExtensionsInfo call made from inside the callback already sees the new
                // value.
                cacheExtensionsInfo = info;
                if(onCallback != null) {
                    onCallback.onSuccess("");
                }
            }
        }).start();


    }

    public void getExtensionsInfo(final OnCallback<UserExtensionsInfo> onCallback){
        // A cache hit returns synchronously on the calling thread without any network check or
        // request.
        if(cacheExtensionsInfo != null) {
            onCallback.onSuccess(cacheExtensionsInfo);
            return;
        }

        if(!NetWorkUtils.isNetworkConnected(context)){
            MyToast.show(context, R.string.text_network_abnormal);
            onCallback.onError("network not connect");
            return;
        }

        AppLog.d(TAG, "getExtensionsInfo start");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ExtensionsInfo extensionsInfo = null;
                try {
                    extensionsInfo =  operate.getExtensionsInfo();

                } catch (IOException e) {
                    e.printStackTrace();
                    AppLog.e(TAG, "getExtensionsInfo IOException: " + e.getMessage());

                    // The exception message is mapped to an error code; for 40009 nothing is
                    // reported and execution falls through with extensionsInfo still null, so the
                    // default-value branch below runs. Any other code ends with onError.
                    if (HttpErrorCode.getErrorInfo(context, e.getMessage()).getErrCode() != 40009) {
                        onCallback.onError("IOException: " + e.getMessage());
                        return;
                    }
                }

                if(onCallback != null) {
                    // A null record, a null string and an empty string are all treated as nothing
                    // stored yet.
                    if(extensionsInfo == null || extensionsInfo.getInfo() == null || extensionsInfo.getInfo().isEmpty()) {
                        if(extensionsInfo != null) {
                            AppLog.e(TAG, "getExtensionsInfo infoString: " + extensionsInfo.getInfo());
                        }

                        AppLog.e(TAG, "getExtensionsInfo is null, set default value to BACKGROUND_WAKEUP_DEFAULT_VALUE");
                        // The default is cached and returned first, then uploaded in the
                        // background; the upload's result is only logged, so the caller never
                        // waits for it or hears of its failure.
                        UserExtensionsInfo defaultInfo = new UserExtensionsInfo(BACKGROUND_WAKEUP_DEFAULT_VALUE);
                        cacheExtensionsInfo = defaultInfo;
                        onCallback.onSuccess(defaultInfo);//Return default value
                        postExtensionsInfo(defaultInfo, new OnCallback<String>() {  //extensionsInfo is null, set default value
                            @Override
                            public void onSuccess(String s) {
                                AppLog.e(TAG, "getExtensionsInfo is null, set default value succeed");
                            }

                            @Override
                            public void onError(String errorMsg) {
                                AppLog.e(TAG, "getExtensionsInfo is null, set default value failed, errorMsg: " + errorMsg);
                            }
                        });
                        return;
                    }

                    AppLog.d(TAG, "getExtensionsInfo infoString: " + extensionsInfo.getInfo());
                    Gson gson = new Gson();
                    UserExtensionsInfo userExtensionsInfo = null;
                    try {
                        userExtensionsInfo = gson.fromJson(extensionsInfo.getInfo(), UserExtensionsInfo.class);
                    } catch (Exception e){
                        AppLog.e(TAG, String.format("getExtensionsInfo catch %s, infoString: %s, error msg: %s", e.getClass().getSimpleName(), extensionsInfo.getInfo(), e.getMessage()));
                        UserExtensionsInfo defaultInfo = new UserExtensionsInfo(BACKGROUND_WAKEUP_DEFAULT_VALUE);
                        cacheExtensionsInfo = defaultInfo;
                        onCallback.onSuccess(defaultInfo);//set default value
                        postExtensionsInfo(defaultInfo, new OnCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                AppLog.e(TAG, "getExtensionsInfo UserExtensionsInfo json error, set default value succeed");
                            }

                            @Override
                            public void onError(String errorMsg) {
                                AppLog.e(TAG, "getExtensionsInfo UserExtensionsInfo json error, set default value failed, errorMsg: " + errorMsg);
                            }
                        });
                        return;
                    }

                    // fromJson can return null (for example for the text null); that case reaches
                    // onError and leaves the cache unchanged.
                    if(userExtensionsInfo != null) {
                        cacheExtensionsInfo = userExtensionsInfo;
                        onCallback.onSuccess(userExtensionsInfo);
                    } else {
                        AppLog.e(TAG, "getExtensionsInfo format error, infoString: " + extensionsInfo.getInfo());
                        onCallback.onError("getExtensionsInfo json format error, infoString: " + extensionsInfo.getInfo());
                    }
                }
            }
        }).start();
    }
}
