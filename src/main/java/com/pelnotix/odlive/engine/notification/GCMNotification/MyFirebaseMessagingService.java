/*
 * Receives Firebase push messages and forwards the text in the data field "alert" to
 * ProcessMessageTool. Logging is enabled lazily on the first message this service instance
 * receives, with the SDK version recorded first. Messages without a data map or alert key are only
 * logged.
 */
package com.pelnotix.odlive.engine.notification.GCMNotification;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lannotix.smarthome.SDKInfo;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.engine.notification.ProcessMessageTool;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private String TAG = "MyFirebaseMessagingService";
    /**
     * Per instance flag, so logging setup runs once for each service instance, not once per
     * process.
     */
    private boolean isEnableAppLog = false;

    @Override
    public void onCreate() {
        super.onCreate();

        AppLog.i(TAG, "消息服务已启动");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //消息内容存储在remoteMessage里面
        if (!isEnableAppLog) {
            isEnableAppLog = true;
            // The SDK version is recorded before logging starts.
            AppInfo.SDK_VERSION = SDKInfo.getInstance().getSDKVersion();
            AppLog.enableAppLog(getApplicationContext());
        }
        AppLog.i(TAG, "onMessageReceived: " + remoteMessage.getFrom());
        AppLog.i(TAG, "getNotification: " + remoteMessage.getNotification());
        AppLog.i(TAG, "remoteMessage getData: "+ remoteMessage.getData());

        //获取消息
        Map<String, String> map = remoteMessage.getData();
        if (map != null) {
            // Only the "alert" entry is used; other data keys are ignored.
            String message = map.get("alert");
            AppLog.i(TAG, "onMessageReceived message: " + message);
            if (message != null) {
                // Prefer the current activity as context, falling back to the application context
                // when there is none.
                Context context = MActivityManager.getInstance().getCurActivity();
                if (context ==null){
                    context = getApplicationContext();
                }
                ProcessMessageTool.processMessage(message, context);
            }
        }
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        AppLog.i("Service", "onMessageSent"+s);
    }

}
