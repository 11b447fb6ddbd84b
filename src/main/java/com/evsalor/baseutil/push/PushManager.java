/*
 * Singleton front for push operations: it builds one backend from the AppInfo settings and
 * forwards each call to it. init caches the server, type, token and device id in static fields and
 * rebuilds the backend whenever any of them changes. Every operation first re-runs init, so a
 * backend that failed earlier or has gone stale is rebuilt before forwarding. If no backend
 * exists, the operation reports SERVICE_NOT_INIT. While ACCOUNT_PUSH is true, init does nothing
 * and every operation reports success without touching any backend.
 */
package com.evsalor.baseutil.push;

import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.icatch.ICatchPushService;
import com.evsalor.baseutil.push.tutk.TutkPushService;

public class PushManager {
    private IPushService pushService;
    private static PushManager instance;
    /**
     * These and pushServer_/pushType_ hold the values the current pushService was built with, and
     * init compares new arguments against them. They are set only after the null and empty checks,
     * so pushToken_ and uniqueDeviceId_ are non-null whenever pushService exists.
     */
    private static String pushToken_;
    private static String uniqueDeviceId_;
    private static final String TAG = "PushManager";
    private static int pushServer_;
    private static int pushType_;
    /**
     * Public and mutable. While true, init leaves pushService null and each operation
     * short-circuits to onSuccess. Once it is cleared, the next operation builds the backend
     * through its own init call.
     */
    public boolean ACCOUNT_PUSH = true;

    private PushManager() {
    }

    /**
     * Lazily creates the single instance under the class lock and runs init once with the current
     * AppInfo values. Because ACCOUNT_PUSH starts true, that first init returns at once.
     */
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
            AppLog.i(TAG, "new PushManager");
            instance.init(AppInfo.PUSH_SERVER, AppInfo.pushType, AppInfo.pushToken, AppInfo.uniqueDeviceId);
        }
        return instance;
    }

    //ACCOUNT_PUSH为true时，初始化时则不设置pushService
    public synchronized void init(int pushServer, int pushType, String pushToken, String uniqueDeviceId) {
        if(ACCOUNT_PUSH){
            return;
        }

        // A backend needs both a token and a device id. If either is null or empty, nothing is
        // built or changed, and an existing backend stays in place.
        if(pushToken == null || uniqueDeviceId == null || pushToken.isEmpty() || uniqueDeviceId.isEmpty()) {
            AppLog.e(TAG, "init pushService error, pushToken = " + pushToken + ", uniqueDeviceId = " + uniqueDeviceId);
            return;
        }

        if (pushService == null) {
            pushServer_ = pushServer;
            pushType_ = pushType;
            pushToken_ = pushToken;
            uniqueDeviceId_ = uniqueDeviceId;

            // Only TUTK selects TutkPushService; every other server value, including UNKNOWN and
            // JG, gets ICatchPushService.
            if(pushServer_ == PushServer.TUTK) {
                pushService = new TutkPushService(pushType_, pushToken_, uniqueDeviceId_);
            } else {
                pushService = new ICatchPushService("YOUR_ICATCH_PUSH_KEY", "YOUR_ICATCH_PUSH_SECRET", pushType_, pushToken_, uniqueDeviceId_);
            }

            AppLog.i(TAG, "init, pushServer = " + PushServer.getPushServerStr(pushServer)
                    + ", pushType = " + PushType.getPushTypeStr(pushType)
                    + ", pushToken = " + pushToken + ", uniqueDeviceId = " + uniqueDeviceId);
        } else if(pushServer_ != pushServer || pushType_ != pushType || !pushToken_.equals(pushToken) || !uniqueDeviceId_.equals(uniqueDeviceId)) {
            // Reached only when a backend exists and at least one argument differs, for example
            // the same token with a new device id. The old backend is replaced by a fresh one, and
            // no unregister call is made on it.
            AppLog.e(TAG, "reinit, old info: pushServer_ = " + PushServer.getPushServerStr(pushServer_)
                                    + ", pushType_ = " + PushType.getPushTypeStr(pushType_)
                                    + ", pushToken_ = " + pushToken_ + ", uniqueDeviceId_ = " + uniqueDeviceId_);

            pushServer_ = pushServer;
            pushType_ = pushType;
            pushToken_ = pushToken;
            uniqueDeviceId_ = uniqueDeviceId;

            if(pushServer_ == PushServer.TUTK) {
                pushService = new TutkPushService(pushType_, pushToken_, uniqueDeviceId_);
            } else {
                pushService = new ICatchPushService("YOUR_ICATCH_PUSH_KEY", "YOUR_ICATCH_PUSH_SECRET", pushType_, pushToken_, uniqueDeviceId_);
            }

            AppLog.i(TAG, "reinit, new info: pushServer = " + PushServer.getPushServerStr(pushServer)
                    + ", pushType = " + PushType.getPushTypeStr(pushType)
                    + ", pushToken = " + pushToken + ", uniqueDeviceId = " + uniqueDeviceId);
        }
    }

    /**
     * The four operations below share this shape. The callback must be non-null, because every
     * path either calls it directly or hands it to the backend. init runs under the instance lock,
     * but the later read of pushService here does not.
     */
    public void registerDevice(String deviceKey, PushCallback callback) {
        if(ACCOUNT_PUSH) {
            callback.onSuccess();
            return;
        }

        //之前可能未设置成功，此时再重新尝试设置
        init(AppInfo.PUSH_SERVER, AppInfo.pushType, AppInfo.pushToken, AppInfo.uniqueDeviceId);

        if (pushService == null) {
            callback.onError(PushError.SERVICE_NOT_INIT);
            AppLog.e(TAG, "registerDevice, pushService not init");
            return;
        }

        pushService.registerDevice(deviceKey, callback);
    }

    public void unregisterDevice(String deviceKey, PushCallback callback) {
        if(ACCOUNT_PUSH) {
            callback.onSuccess();
            return;
        }

        //之前可能未设置成功，此时再重新尝试设置
        init(AppInfo.PUSH_SERVER, AppInfo.pushType, AppInfo.pushToken, AppInfo.uniqueDeviceId);

        if (pushService == null) {
            callback.onError(PushError.SERVICE_NOT_INIT);
            AppLog.e(TAG, "unregisterDevice, pushService not init");
            return;
        }

        pushService.unregisterDevice(deviceKey, callback);
    }

    public void registerClient(PushCallback callback) {
        if(ACCOUNT_PUSH) {
            callback.onSuccess();
            return;
        }

        //之前可能未设置成功，此时再重新尝试设置
        init(AppInfo.PUSH_SERVER, AppInfo.pushType, AppInfo.pushToken, AppInfo.uniqueDeviceId);

        if (pushService == null) {
            callback.onError(PushError.SERVICE_NOT_INIT);
            AppLog.e(TAG, "registerClient, pushService not init");
            return;
        }

        pushService.registerClient(callback);
    }

    public void mapping(String deviceKey, PushCallback callback) {
        if(ACCOUNT_PUSH) {
            callback.onSuccess();
            return;
        }

        //之前可能未设置成功，此时再重新尝试设置
        init(AppInfo.PUSH_SERVER, AppInfo.pushType, AppInfo.pushToken, AppInfo.uniqueDeviceId);

        if (pushService == null) {
            callback.onError(PushError.SERVICE_NOT_INIT);
            AppLog.e(TAG, "mapping, pushService not init");
            return;
        }

        pushService.mapping(deviceKey, callback);
    }

    public void unmapping(String deviceKey, PushCallback callback) {
        if(ACCOUNT_PUSH) {
            callback.onSuccess();
            return;
        }

        //之前可能未设置成功，此时再重新尝试设置
        init(AppInfo.PUSH_SERVER, AppInfo.pushType, AppInfo.pushToken, AppInfo.uniqueDeviceId);

        if (pushService == null) {
            callback.onError(PushError.SERVICE_NOT_INIT);
            AppLog.e(TAG, "unmapping, pushService not init");
            return;
        }

        pushService.unmapping(deviceKey, callback);
    }
}
