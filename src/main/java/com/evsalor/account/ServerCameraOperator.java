/*
 * Runs camera account operations against a remote server: binding and unbinding cameras, sharing
 * and subscriptions, cover images, firmware version checks and device messages. Most request
 * methods first check connectivity, send the request through the asynchronous client, and turn a
 * failed HTTP response's error body into a message with HttpErrorCode before calling the
 * OnCallback. Blocking client calls run on freshly started threads; some results are posted back
 * through the Handler, while others reach the callback on whatever thread the observer or worker
 * runs on. syncRemoteCameras does the main reconciliation: it fetches the server list, merges it
 * into CameraManager with syncRemote2Local, refreshes cover URLs with syncCovers, then posts the
 * merged list. Shared mutable state is the camera field, written by the lookup methods, and
 * subscribersCache, filled by the asynchronous getSubscribers.
 */
package com.evsalor.account;

import android.content.Context;
import android.os.Handler;

import com.lannotix.smarthome.am.CameraOperate;
import com.lannotix.smarthome.am.CameraOperateAsync;
import com.lannotix.smarthome.am.Api;
import com.lannotix.smarthome.am.aws.AmazonAwsUtil;
import com.lannotix.smarthome.am.entity.Camera;
import com.lannotix.smarthome.am.entity.CameraCover;
import com.lannotix.smarthome.am.entity.DeviceMessageFileInfo;
import com.lannotix.smarthome.am.entity.DeviceMessageQueryResult;
import com.lannotix.smarthome.am.entity.DeviceUUID;
import com.lannotix.smarthome.am.entity.Subscriber;
import com.lannotix.smarthome.am.entity.Version;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.date.DateConverter;
import com.evsalor.baseutil.imageloader.ImageLoaderConfig;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.network.NetWorkUtils;
import com.evsalor.baseutil.push.PushCallback;
import com.evsalor.baseutil.push.PushManager;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.CameraVersion;
import com.evsalor.smarthome.engine.camera.CameraVersionUtil;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.messagecenter.DeviceMessage;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ServerCameraOperator implements ICameraOperator {
    private final String TAG = "ServerCameraOperator";
    /**
     * A remote camera whose name equals this value is unbound from the server during
     * syncRemote2Local instead of being kept in the local list.
     */
    private final static String NOT_AVAILABLE_DEVICE_NAME = "NA";
    /**
     * Used for connectivity checks, toasts, string resources and for turning server error bodies
     * into readable messages.
     */
    private Context context;
    /**
     * Blocking client whose methods return values or throw IOException; it is only called from
     * worker threads started in this class or from callers of the blocking methods.
     */
    private CameraOperate operate;
    /**
     * Non-blocking client whose methods take an rxjava Observer; results arrive in onNext with the
     * HTTP Response, and transport failures arrive in onError.
     */
    private CameraOperateAsync operateAsync;
    /**
     * Receives posted Runnables so that callbacks from worker threads in addCamera,
     * syncRemoteCameras and subscribeFromInvitationCode run on the handler's thread.
     */
    private Handler handler;
    /**
     * Last camera fetched by isRegister, isSubscribe or getCamera; each of them clears it to null
     * before fetching, so a failed fetch never leaves an older result behind.
     */
    private Camera camera;
    private HashMap<String, String> expiredCameraList;

    /**
     * Holds the subscriber list from the last successful asynchronous getSubscribers; it stays
     * null until that call succeeds once.
     */
    private List<Subscriber> subscribersCache;

    /**
     * Only stores the collaborators; nothing is contacted until one of the operation methods is
     * called.
     */
    public ServerCameraOperator(Context context, CameraOperate operate, CameraOperateAsync operateAsync, Handler handler) {
        this.context = context;
        this.operate = operate;
        this.operateAsync = operateAsync;
        this.handler = handler;
    }

    /**
     * Returns the list cached by the asynchronous getSubscribers, or null if that call has not
     * succeeded yet.
     */
    @Override
    public List<Subscriber> getSubscribersCache() {
        return subscribersCache;
    }

    /**
     * Binds a camera to the current account. The return value only reports whether the request was
     * sent: -1 when offline or when bind throws immediately, 0 otherwise. The real outcome arrives
     * later through onCallback, which may be null here.
     */
    @Override
    public int addCamera(final SHCamera camera, final OnCallback onCallback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            MyToast.show(context, R.string.text_network_abnormal);
            if (onCallback != null) {
                onCallback.onError("network not connect");
            }
            return -1;
        }

        try {
            // The bind call gets a device uuid built from the camera uid with an "ICATCH-" prefix;
            // for example, uid "ABC" becomes "ICATCH-ABC". The raw uid is passed separately as
            // well.
            String uuid = "ICATCH" + "-" + camera.getUid();
            operateAsync.bind(uuid, camera.getUid(), camera.getCamName(), camera.getPassword(), "", "", new Observer<Response<Camera>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(Response<Camera> response) {
                    if (response.isSuccessful()) {
                        if (onCallback != null) {
                            onCallback.onSuccess(response.body());
                        }
                    } else {
                        // Starts empty so that, if reading the error body fails, HttpErrorCode
                        // still gets a string to map.
                        String errorMsg = "";
                        try {
                            // The error body of a non-2xx Retrofit response holds the server's
                            // error payload; string() reads it fully and can throw IOException.
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "addCamera onNext errorMsg=" + errorMsg);
                        if (onCallback != null) {
                            // HttpErrorCode maps the raw error payload to a message that can be
                            // shown to the user, so the callback never sees the raw body.
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    AppLog.e(TAG, "addCamera onError errorMsg=" + e.toString());
                    if (onCallback != null) {
                        onCallback.onError(e.toString());
                    }
                    // After a transport failure the account server is pinged, which the other
                    // failure paths of this method also do.
                    NetWorkUtils.pingAccountServer();
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            // A synchronous failure while setting up the request ends up here instead of in the
            // observer.
            AppLog.e(TAG, "add camera error, Exception = "+ e.getClass().getSimpleName() +", errMsg: " + e.getMessage());
            // The error is posted to the handler, so onCallback.onError runs after addCamera has
            // already returned -1 and not inside the caller's stack.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onCallback != null) {
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
                    }
                }
            });
            NetWorkUtils.pingAccountServer();
            return -1;
        }
        // 0 only means the request was sent; success or failure is reported later through
        // onCallback.
        return 0;
    }

    /**
     * Unbinds a camera from the server and, on success, also removes it from CameraManager. It
     * returns -1 when offline, when the camera is null or when the call throws immediately, and 0
     * once the request is sent. Unlike addCamera, the later callbacks assume onCallback is not
     * null.
     */
    @Override
    public int removeCamera(final SHCamera camera, final OnCallback onCallback) {
        // The log line guards each getter with a null check because the null test on camera only
        // comes after the connectivity check.
        AppLog.e(TAG, "removeCamera start uid="+(camera != null ? camera.getUid() : null)+", remoteCameraId = "+(camera != null ? camera.getRemoteCamId() : null));
        if (!NetWorkUtils.isNetworkConnected(context)) {
            MyToast.show(context, R.string.text_network_abnormal);
            if (onCallback != null) {
                onCallback.onError("network not connect");
            }
            return -1;
        }

        // The offline check runs before this one, so a null camera while offline is reported as a
        // network error.
        if (camera == null) {
            if (onCallback != null) {
                onCallback.onError("removeCamera, camera is null");
            }
            return -1;
        }

        try {
            // The server call is keyed by the remote camera id, not the uid used when binding.
            operateAsync.unbind(camera.getRemoteCamId(), true, new Observer<Response<Void>>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(Response<Void> response) {
                    if (response.isSuccessful()) {
                        // The local list changes only after the server confirms, so a failed
                        // unbind leaves the camera visible.
                        CameraManager.getInstance().removeCamera(camera);
                        onCallback.onSuccess(response.body());
                    } else {
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "unbind onNext errorMsg=" + errorMsg);
                        int errCode = HttpErrorCode.getErrorInfo(context, errorMsg).getErrCode();
                        // Besides a 2xx response, the error codes 50002, 50003 and 50004 also
                        // count as a completed unbind: the camera is dropped locally and onSuccess
                        // gets the response body (null for Void). Any other code is reported as an
                        // error.
                        if (errCode == 50002 || errCode == 50003 || errCode == 50004) {
                            CameraManager.getInstance().removeCamera(camera);
                            onCallback.onSuccess(response.body());
                        } else {
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    AppLog.e(TAG, "unbind onError errorMsg=" + e.getMessage());
                    // Transport errors go through UnifiedErrorUtil, unlike addCamera, which passes
                    // e.toString() straight through.
                    onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
            AppLog.e(TAG, "unbind Exception = "+e.getClass()+", errorMsg="+e.getMessage());
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Runs the whole server-to-local reconciliation on a new thread, because operate blocks. On
     * success the handler gets CameraManager's list after it has been merged, pruned and sorted.
     */
    @Override
    public void syncRemoteCameras(final OnCallback<List<SHCamera>> onCallback) {
        // A fresh thread is started on each call, so two overlapping calls can reconcile
        // CameraManager at the same time.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLog.d(TAG, "getCameraList start");
                    List<Camera> remoteCameras = operate.getCameraList();
                    AppLog.d(TAG, "getCameraList end, size = "+remoteCameras.size() + ", remoteCameras = " + remoteCameras);
                    List<SHCamera> localCameras = CameraManager.getInstance().getCameras();
                    // The merge must finish before syncCovers, because syncCovers walks
                    // CameraManager's list and needs cameras that were just added to get their
                    // cover URLs.
                    syncRemote2Local(remoteCameras, localCameras);
                    // syncCovers makes one blocking request per camera on this same thread, so the
                    // success callback waits until every cover lookup has finished or failed.
                    syncCovers();

                    // The result is read from CameraManager again inside the posted Runnable, so
                    // it reflects the list when the handler runs, not when the sync finished.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.i(TAG, "syncRemoteCameras success");
                            onCallback.onSuccess(CameraManager.getInstance().getCameras());
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    AppLog.e(TAG, "syncRemoteCameras, getCameras error e:" + e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback only gets a fixed message; the mapped error text
                            // computed on the next line is discarded.
                            onCallback.onError("syncRemoteCameras error");
                            HttpErrorCode.getErrorMsg(context, e.getMessage());
                        }
                    });
                    // Any failure, including one thrown inside syncRemote2Local or syncCovers,
                    // leads to a ping of the account server.
                    NetWorkUtils.pingAccountServer();
                }
            }
        });

        thread.start();
    }

    /**
     * Registers an invitation code that lets another account subscribe to this camera until the
     * given time. expirtedTime is formatted as a GMT string before sending, the same value that is
     * logged.
     */
    @Override
    public void shareViaInvitationCode(SHCamera camera, String invitationCode, long expirtedTime, final OnCallback onCallback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            MyToast.show(context, R.string.text_network_abnormal);
            if (onCallback != null) {
                onCallback.onError("network not connect");
            }
            return;
        }

        try {
            AppLog.d(TAG, "shareViaInvitationCode, duration: " + expirtedTime +
                    ", utc str: " + DateConverter.timeFormatGMTString(expirtedTime));
            // camera must not be null; only IOException is caught, so a NullPointerException here
            // reaches the caller.
            operateAsync.shareViaInvitationCode(camera.getRemoteCamId(), invitationCode, DateConverter.timeFormatGMTString(expirtedTime), new Observer<Response<Void>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Response<Void> response) {
                    if (response.isSuccessful()) {
                        onCallback.onSuccess(null);
                    } else {
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "shareViaInvitationCode onNext errorMsg=" + errorMsg);
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (IOException e) {
            // Only a synchronous IOException is reported here; response and transport errors come
            // through the observer.
            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Shares the camera directly with a named account of type accType, with expiredTime formatted
     * as a GMT string. When offline it calls onError and sends nothing, using an if/else instead
     * of an early return.
     */
    @Override
    public void shareViaInvitation(SHCamera camera, String targetAccountName, byte accType, long expiredTime, final OnCallback onCallback) {
        if(!NetWorkUtils.isNetworkConnected(context)){
            MyToast.show(context, R.string.text_network_abnormal);
            onCallback.onError("network not connect");
        }else{
            try
            {
                operateAsync.shareViaInviatation(camera.getRemoteCamId(), targetAccountName, "test", DateConverter.timeFormatGMTString(expiredTime), accType, new Observer<Response<Void>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Response<Void> response) {
                        if(response.isSuccessful()){
                            onCallback.onSuccess(null);
                        }else{
                            String errorMsg = "";
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            AppLog.e(TAG, "shareViaInvitation onNext errorMsg=" + errorMsg);
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }catch (IOException e){
                // Same synchronous error handling as shareViaInvitationCode.
                onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the camera's subscribers without blocking. A successful result is passed to the
     * callback and then stored in subscribersCache.
     */
    @Override
    public void getSubscribers(SHCamera camera, final OnCallback<List<Subscriber>> onCallback) {
        if(!NetWorkUtils.isNetworkConnected(context)){
            MyToast.show(context, R.string.text_network_abnormal);
            onCallback.onError("network not connect");
            return;
        }

        AppLog.d(TAG, "getSubscribers ");
        try {
            operateAsync.getSubscribers(camera.getRemoteCamId(), new Observer<Response<List<Subscriber>>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Response<List<Subscriber>> response) {
                    if(response.isSuccessful()){
                        AppLog.d(TAG, "getSubscribers Successful body="+ response.body());
                        // onSuccess runs before the cache is updated, so code inside this callback
                        // that reads getSubscribersCache still sees the previous list, or null on
                        // the first call.
                        onCallback.onSuccess(response.body());
                        subscribersCache = response.body();
                    }else{
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "getSubscribers onNext errorMsg=" + errorMsg);
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }catch (IOException e){
            // A synchronous IOException gives a fixed "IOException" message instead of a mapped
            // one.
            onCallback.onError("IOException");
            e.printStackTrace();
        }
    }

    /**
     * Blocking variant: runs the subscriber request on a helper thread and waits for it with join,
     * so the calling thread is blocked but does not make the request itself. It never returns
     * null; offline, failure or interruption all give an empty list.
     */
    @Override
    public List<Subscriber> getSubscribers(SHCamera shCamera) {

        // Final so the anonymous Runnable can fill it; join before the return makes the worker's
        // writes visible to this thread.
        final List<Subscriber> result = new ArrayList<>();

        if(!NetWorkUtils.isNetworkConnected(context)){
            MyToast.show(context, R.string.text_network_abnormal);
        }else{
            AppLog.d(TAG, "getSubscribers ");

            // shCamera is captured without an explicit final; it is effectively final, which Java
            // 8 and later accept.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Subscriber> subscribers = null;
                    try {
                        subscribers = operate.getSubscribers(shCamera.getRemoteCamId());
                        // On success every subscriber is copied in; if the call throws, the list
                        // stays empty.
                        result.addAll(subscribers);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppLog.e(TAG, "getSubscribers error");
                    }
                }
            });
            thread.start();
            try {
                // Waiting here makes the method block until the request ends. An interrupt is
                // logged and leads to returning whatever the list holds at that moment.
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.e(TAG, "getSubscribers error");
            }

        }
        // Unlike the asynchronous overload, this result is not stored in subscribersCache.
        return result;
    }

    /**
     * Accepts an invitation code for cameraId under the given name. The accept request returns no
     * body, so on success the full Camera is then fetched by id and that is passed to onSuccess.
     */
    @Override
    public void subscribeFromInvitationCode(final String cameraId, String invitationCode, String cameraName, final OnCallback<Camera> onCallback) {

        AppLog.d(TAG, "subscribeFromInvitationCode " + " cameraId="+cameraId +" invitationCode="+invitationCode);

        if(!NetWorkUtils.isNetworkConnected(context)){
            MyToast.show(context, R.string.text_network_abnormal);
            onCallback.onError("network not connect");
        }else {
            try {
                operateAsync.subscribeFromInvitationCode(cameraId, invitationCode, cameraName, new Observer<Response<Void>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Response<Void> response) {
                        if(response.isSuccessful()){
                            // getCameraById on operate blocks, so it gets its own thread instead
                            // of running inside the observer callback.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Camera temCamera = null;
                                    try {
                                        temCamera = operate.getCameraById(cameraId);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Copied into a final local so the posted Runnable can read
                                    // it; temCamera itself is reassigned and cannot be captured.
                                    final Camera finalCamera = temCamera;
                                    // A null camera, whether the fetch failed or the server
                                    // returned nothing, becomes an error, even though the
                                    // subscription itself succeeded.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (finalCamera != null) {
                                                onCallback.onSuccess(finalCamera);
                                            } else {
                                                onCallback.onError("subscribeFromInvitationCode, get Camera is null");
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }else{
                            String errorMsg = "";
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            AppLog.e(TAG, "subscribeFromInvitationCode onNext errorMsg=" + errorMsg);
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                        // Transport errors and synchronous IOExceptions also ping the account
                        // server; non-2xx responses do not.
                        NetWorkUtils.pingAccountServer();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }catch (IOException e){
                onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
                e.printStackTrace();
                NetWorkUtils.pingAccountServer();
            }
        }
    }

    /**
     * Accepts a direct invitation for cameraId from targetAccName. Unlike
     * subscribeFromInvitationCode it reports the empty response body straight away and does not
     * fetch or add the camera locally.
     */
    @Override
    public void subscribeFromInvitation(String cameraId, String targetAccName, final OnCallback<Void> onCallback) {
        if(!NetWorkUtils.isNetworkConnected(context)){
            MyToast.show(context, R.string.text_network_abnormal);
            onCallback.onError("network not connect");
        }else{
            try
            {
                operateAsync.subscribeFromInvitation(cameraId, targetAccName, new Observer<Response<Void>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Response<Void> response) {
                        if(response.isSuccessful()){
                            // response.body() is null for a Void response, so onSuccess receives
                            // null.
                            onCallback.onSuccess(response.body());
                        }else{
                            String errorMsg = "";
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            AppLog.e(TAG, "shareViaInvitation onNext errorMsg=" + errorMsg);
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }catch (IOException e){
                onCallback.onError("IOException");
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the current account's subscription to a shared camera, and on success removes the
     * camera from CameraManager. shCamera must not be null; a null pointer here is caught by the
     * broad catch and turned into an error message.
     */
    @Override
    public void unsubscribe(final SHCamera shCamera, final OnCallback onCallback) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            MyToast.show(context, R.string.text_network_abnormal);
            onCallback.onError("network not connect");
        } else {
            try {
                operateAsync.unsubscribe(shCamera.getRemoteCamId(), new Observer<Response<Void>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Response<Void> response) {
                        if (response.isSuccessful()) {
                            // The local list changes only once the server has confirmed.
                            CameraManager.getInstance().removeCamera(shCamera);
                            onCallback.onSuccess(response.body());
                        } else {
                            String errorMsg = "";
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            AppLog.e(TAG, "unsubscribe onNext errorMsg=" + errorMsg);
                            int errCode = HttpErrorCode.getErrorInfo(context, errorMsg).getErrCode();
                            // Six error codes count as done: 50002, 50003 and 50004, the same ones
                            // removeCamera accepts, plus 50024, 50025 and 50026. For any of them
                            // the camera is also removed locally and onSuccess is called.
                            if (errCode == 50002 || errCode == 50003 || errCode == 50004 || errCode == 50024 || errCode == 50025 || errCode == 50026) {
                                CameraManager.getInstance().removeCamera(shCamera);
                                onCallback.onSuccess(response.body());
                            } else {
                                onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.e(TAG, "unsubscribe onError errorMsg=" + e.getMessage());
                        onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (Exception e) {
                // Catches every Exception, not just IOException, so a bad argument is also
                // reported through the callback instead of being thrown.
                onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
                AppLog.e(TAG, "unsubscribe Exception = "+e.getClass()+", errorMsg="+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes one subscriber, identified by subscriberId, from the camera's sharing list. Nothing
     * local is changed; callers that show subscribersCache must refresh it themselves.
     */
    @Override
    public void cancelSharing(final SHCamera camera, String subscriberId, final OnCallback onCallback) {
        if(!NetWorkUtils.isNetworkConnected(context)){
            MyToast.show(context, R.string.text_network_abnormal);
            onCallback.onError("network not connect");
            return;
        }

        try {
            operateAsync.removeSubscriber(camera.getRemoteCamId(), subscriberId, new Observer<Response<Void>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Response<Void> response) {
                    if (response.isSuccessful()) {
                        onCallback.onSuccess(null);
                    } else {
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "cancelSharing onNext errorMsg=" + errorMsg);
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }catch (IOException e){
            // A synchronous IOException is reported as the exception's class name, for example
            // "class java.io.IOException".
            onCallback.onError(e.getClass().toString());
            e.printStackTrace();
        }
    }

    /**
     * Uploads the file at filePath as the camera's cover image. The upload is started from a new
     * worker thread; the CameraCover returned on success is passed to onSuccess.
     */
    @Override
    public void setCover(final String remoteCamID, final String filePath, final OnCallback onCallback) {

        AppLog.d(TAG, "setCover " + " remoteCamID="+remoteCamID +" filePath="+filePath);

        // Only the exact empty string is rejected here; unlike most methods there is no toast when
        // the request is refused.
        if("".equals(filePath)){
            onCallback.onError("filePath is null");
            return;
        }

        // Offline is reported to the callback only, with no toast shown.
        if(!NetWorkUtils.isNetworkConnected(context)){
            onCallback.onError("network not connect");
            return;
        }

        // Building the File and reading its length happen on the worker thread, and the request is
        // started from it; the observer then calls back on whatever thread operateAsync uses.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    AppLog.d(TAG, "setCover " + " cameraId="+remoteCamID +" fileSize="+file.length());

                    // The File is passed as is; any error about a missing file shows up as an
                    // IOException or in onError.
                    operateAsync.setCover(remoteCamID, file, new Observer<Response<CameraCover>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<CameraCover> response) {
                            if(response.isSuccessful()){
                                AppLog.d(TAG, "setCover Successful body="+ response.body());
                                AppLog.d(TAG, "setCover Successful camera id="+ response.body().getId());
                                AppLog.d(TAG, "setCover Successful url="+ response.body().getUrl());
                                AppLog.d(TAG, "setCover Successful time="+ response.body().getTime());
                                onCallback.onSuccess(response.body());
                            }else{
                                String errorMsg = "";
                                try {
                                    errorMsg = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                AppLog.e(TAG, "setCover onNext errorMsg=" + errorMsg);
                                onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            onCallback.onError(e.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }catch (IOException e){
                    // This error path calls onCallback on the worker thread, not the caller's.
                    onCallback.onError(HttpErrorCode.getErrorMsg(context,e.getMessage()));
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    /**
     * Fetches the camera's cover URL and time. When the server copy is newer than the camera's
     * preview time, the cached image for that URL is evicted before the URL and time are stored on
     * the camera.
     */
    @Override
    public void getCover(final SHCamera camera, final OnCallback<String> onCallback) {

        AppLog.d(TAG, "getCover " + " uid="+camera.getUid());

        if(!NetWorkUtils.isNetworkConnected(context)){
            MyToast.show(context, R.string.text_network_abnormal);
            onCallback.onError("network not connect");
            return;
        }

        try
        {
            operateAsync.getCover(camera.getRemoteCamId(), new Observer<Response<CameraCover>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<CameraCover> response) {
                    if(response.isSuccessful()){
                        AppLog.d(TAG, "getCover Successful camera uid="+ camera.getUid());
                        AppLog.d(TAG, "getCover Successful url="+ response.body().getUrl());
                        CameraCover cameraCover = response.body();
                        // The server time string is normalized with timeConvert and then parsed;
                        // syncCovers uses GMTStringToDate for the same field instead.
                        Date serverDate = DateConverter.timeStr2Date(DateConverter.timeConvert(cameraCover.getTime()));
                        // The cache is evicted only when a local time exists and the server time
                        // is strictly later. For example, local 10:00 and server 10:05 evicts;
                        // 10:05 and 10:05 keeps the cache. With no local time the cache is kept as
                        // well.
                        if (camera.getPvTime() != null && serverDate.getTime() > camera.getPvTime().getTime()) {
                            ImageLoaderConfig.removeDiskCache(cameraCover.getUrl());
                        }
                        // The URL and time are written even when nothing was evicted, so the
                        // camera always ends up matching the server's latest cover.
                        camera.setPvUrl(cameraCover.getUrl());
                        camera.updatePvThumb(serverDate, null);
                        onCallback.onSuccess(cameraCover.getUrl());

                    }else{
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "getCover onNext errorMsg=" + errorMsg);
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Transport errors pass e.toString() through unmapped.
                    onCallback.onError(e.toString());
                }

                @Override
                public void onComplete() {

                }
            });
        }catch (IOException e){
            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Refreshes every camera's cover URL with one blocking request per camera, so it must run off
     * the main thread; syncRemoteCameras calls it from its worker. A failure for one camera is
     * logged and the loop moves on to the next.
     */
    public void syncCovers() {
        SHCamera shCamera = null;
        List<SHCamera> cameras = CameraManager.getInstance().getCameras();
        AmazonAwsUtil.getInstance().getAwsPathManeger();

        // The list is read from CameraManager, so cameras added earlier in syncRemote2Local are
        // included.
        for (int i = 0; i < cameras.size(); i++) {
            shCamera = cameras.get(i);
            Date localCoverTime = shCamera.getPvTime();
            String cameraId = shCamera.getRemoteCamId();

            AppLog.d(TAG, "camera localDate:" + localCoverTime);
            if(localCoverTime != null)
            {
                AppLog.d(TAG, "camera localDate time:" + localCoverTime.getTime());
            }

            try {
                CameraCover cameraCover = null;
                // getCoverSignatureUrl returns the cover's URL and time; the URL is stored as the
                // camera's preview URL below.
                cameraCover = operate.getCoverSignatureUrl(cameraId);
                String coverTimeStr = cameraCover.getTime();
                AppLog.d(TAG, "cameraCover url:" + cameraCover.getUrl());
                // If parsing yields null, the comparison below throws a NullPointerException,
                // which the IOException catch does not handle, so it ends the loop and reaches the
                // caller.
                Date serverCoverTime = DateConverter.GMTStringToDate(coverTimeStr);

                // Here a missing local time does count as older, unlike getCover: the cache is
                // evicted and the time set. For example, local 09:00 and server 09:30 evicts and
                // stores 09:30.
                if(localCoverTime == null || localCoverTime.getTime() < serverCoverTime.getTime()){
                    ImageLoaderConfig.removeDiskCache(cameraCover.getUrl());
                    shCamera.updatePvTime(serverCoverTime);
                }
                // The URL is updated in every case, because a signature URL may differ between
                // requests even when the cover has not changed.
                shCamera.setPvUrl(cameraCover.getUrl());
            } catch (IOException e) {
                // The mapped message is only computed; the failure is just printed and the next
                // camera is processed.
                HttpErrorCode.getErrorMsg(context, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes CameraManager match the server list in three passes: update or create a local camera
     * for each usable remote camera, remove local cameras with no match, then sort by add time. It
     * runs on syncRemoteCameras' worker thread and makes blocking requests.
     */
    private void syncRemote2Local(List<Camera> remoteCameras, List<SHCamera> localCameras) {
        // Collects the remote cameras that count as present; the prune pass checks against this
        // list, not remoteCameras, so cameras named NA are pruned locally too.
        List<Camera> tempCameras = new ArrayList<>();
        // With a null remote list tempCameras stays empty, so the prune pass below removes every
        // local camera.
        if (remoteCameras == null) {
            AppLog.e(TAG, "syncRemote2Local: remoteCameras = " + remoteCameras);
        } else {
            AppLog.i(TAG, "syncRemote2Local: " + remoteCameras.size() + ", remoteCameras = " + remoteCameras);
            for (int i = 0; i < remoteCameras.size(); i++) {
                Camera remoteCamera = remoteCameras.get(i);
                // The remote add time is normalized and then parsed into the Date used for
                // sorting.
                String removeTimeStr = DateConverter.timeConvert(remoteCamera.getTime());
                boolean isAdmin = isOwner(remoteCamera.getOwnerid());
                String camName = remoteCamera.getName();
                // Connected camera add time stamp
                Date utcAddTime = DateConverter.timeStr2Date(removeTimeStr);
                AppLog.d(TAG, "syncRemote2Local, camera["+camName+"] add time: " +removeTimeStr+", cameraId: "+remoteCamera.getId());
                // equals is called on camName, so a remote camera with a null name throws and ends
                // the whole sync through the caller's catch.
                if (camName.equals(NOT_AVAILABLE_DEVICE_NAME)) {
                    AppLog.e(TAG, "syncRemote2Local, cameraId = "+remoteCamera.getId()+" is not available, delete it");
                    // The unbind is started on a separate thread and not awaited, and the camera
                    // is left out of tempCameras, so any local copy is removed in the prune pass.
                    removeDevice(remoteCamera.getId());
                } else {
                    // Matching is by remote camera id; the admin flag, name and add time are
                    // refreshed from the server on every sync.
                    SHCamera localCamera = CameraManager.getInstance().getCameraByRemoteCamId(remoteCamera.getId());
                    if (localCamera != null) {
                        localCamera.setAdmin(isAdmin);
                        localCamera.setCamName(camName);
                        localCamera.setAddTime(utcAddTime);
                        // Only the owner is flagged to check for firmware upgrades; the flag is
                        // not cleared here for non-owners.
                        if (isAdmin) {
                            localCamera.getCameraVersion().setCheckUpgrade(true);
                        }
                        // A local entry without a uid is completed with a blocking lookup; if the
                        // lookup fails the entry stays uid-less until a later sync.
                        if (localCamera.getUid() == null || localCamera.getUid().isEmpty()) {
                            AppLog.i(TAG, "syncRemote2Local, camera["+camName+"] uid is null, getCameraById: " + remoteCamera.getId());
                            Camera camera = getCameraById(remoteCamera.getId());
                            if (camera != null) {
                                AppLog.i(TAG, "syncRemote2Local, getCameraById["+camName+"] onSuccess");
                                localCamera.setUid(camera.getId());
                                localCamera.setPassword("1234");
                                localCamera.setFwVersion(camera.getVersionid());
                                localCamera.setHwVersion(camera.getHwversionid());
                            }
                        }
                    } else {
                        AppLog.i(TAG, "syncRemote2Local, camera["+camName+"] is not in local, getCameraById: " + remoteCamera.getId());
                        // A remote camera missing locally is fetched in full first; if that fetch
                        // fails, nothing is added but the camera still goes into tempCameras.
                        Camera cameraSub = getCameraById(remoteCamera.getId());
                        if (cameraSub != null) {
                            AppLog.i(TAG, "syncRemote2Local, getCameraById["+camName+"] onSuccess");
                            // The new local camera uses the server camera id both as uid and as
                            // remote id.
                            localCamera = new SHCamera(context, cameraSub.getId(), camName, "1234");
                            localCamera.setUid(cameraSub.getId());
                            localCamera.setAdmin(isAdmin);
                            localCamera.setRemoteCamId(cameraSub.getId());
                            localCamera.setAddTime(utcAddTime);
                            if (isAdmin) {
                                localCamera.getCameraVersion().setCheckUpgrade(true);
                            }
                            localCamera.setFwVersion(cameraSub.getVersionid());
                            localCamera.setHwVersion(cameraSub.getHwversionid());
                            // Adding it to CameraManager means syncCovers and the success callback
                            // will see it.
                            CameraManager.getInstance().addCamera(localCamera);
                        }
                    }
                    // Reached for every camera not named NA, whether or not a local entry was
                    // found or created.
                    tempCameras.add(remoteCamera);
                }
            }
        }
        // Iterating from the end keeps the remaining indices valid if removeCamera shrinks this
        // same list.
        for (int i = localCameras.size() - 1; i >= 0; i--) {
            SHCamera localCamera = localCameras.get(i);
            // inRemote returns false for a null or empty remote id, so such local cameras are
            // always pruned.
            if (!inRemote(localCamera.getRemoteCamId(), tempCameras)) {
                AppLog.i(TAG, "syncRemote2Local: localCamera["+localCamera.getRemoteCamId()+"] not in remote, uid = "+localCamera.getUid());
                // The push mapping for the uid is removed; the result is only logged, and the
                // camera is removed on the next line whether or not unmapping succeeds.
                PushManager.getInstance().unmapping(localCamera.getUid(), new PushCallback() {
                    @Override
                    public void onSuccess() {
                        AppLog.i(TAG, "syncRemote2Local, unmapping["+localCamera.getCamName()+"] onSuccess");
                    }

                    @Override
                    public void onError(int code) {
                        AppLog.e(TAG, "syncRemote2Local, unmapping["+localCamera.getCamName()+"] onError: "+code);
                    }
                });
                // Removal happens immediately, without waiting for the unmapping callback.
                CameraManager.getInstance().removeCamera(localCamera);
            }
        }

        // Sorting is skipped for zero or one camera; otherwise the list inside CameraManager is
        // sorted in place.
        if (CameraManager.getInstance().getCameras().size() > 1) {
            Collections.sort(CameraManager.getInstance().getCameras(), new Comparator<SHCamera>() {
                @Override
                public int compare(SHCamera o1, SHCamera o2) {
                    // Ascending by add time, so the oldest camera comes first. A camera with a
                    // null add time makes compareTo throw and ends the sync.
                    return o1.getAddTime().compareTo(o2.getAddTime());
                }
            });
        }
    }

    /**
     * Linear search for cameraId among the remote cameras by id. It returns false for an empty
     * list, and false on the first step for a null or empty cameraId.
     */
    private boolean inRemote(String cameraId, List<Camera> remoteCameras) {
        for (int i = 0; i < remoteCameras.size(); i++) {
            // The id check sits inside the loop, so an invalid id still returns false on the first
            // element and never matches a remote entry.
            if (cameraId != null && !cameraId.isEmpty()) {
                if (cameraId.equals(remoteCameras.get(i).getId())) {
                    return true;
                }
            } else
                return false;
        }
        return false;
    }

    /**
     * True when the logged-in account's id equals accountId; a null accountId gives false because
     * equals is called on the account id.
     */
    private boolean isOwner(String accountId) {
        return AccountManager.getInstance(context).getAccountOperate().getAccount()
                .getId().equals(accountId);
    }

    /**
     * Blocking check of whether a device uuid is already registered on the server. Null gives
     * false; a successful lookup gives true and stores the camera in the camera field; a failure
     * gives true only for error code 50001 and false for any other code.
     */
    @Override
    public boolean isRegister(String uuid) {
        if (uuid == null) {
            return false;
        } else {
            try {
                // Cleared first so a failed lookup leaves null instead of an earlier camera.
                camera = null;
                camera = operate.getCameraByUuid(uuid);
            } catch (IOException e) {
                // The error code is read from the exception message, which is expected to hold the
                // server's error payload.
                int errCode = HttpErrorCode.getErrorInfo(context, e.getMessage()).getErrCode();
                e.printStackTrace();
                if (errCode == 50001) {
                    return true;
                } else {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Blocking check of whether cameraId can be read by the current account: true when
     * getCameraById succeeds and stores the result in the camera field, false for a null id or any
     * IOException.
     */
    @Override
    public boolean isSubscribe(String cameraId) {
        if (cameraId == null) {
            return false;
        }

        try {
            camera = null;
            camera = operate.getCameraById(cameraId);
        } catch (IOException e) {
            // The error code is computed and discarded; every IOException leads to false
            // regardless of the code.
            HttpErrorCode.getErrorInfo(context, e.getMessage()).getErrCode();
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Blocking lookup used by syncRemote2Local. It returns null for a null id or any IOException,
     * logging the mapped message, and never throws IOException.
     */
    public Camera getCameraById(String cameraId) {
        if (cameraId == null) {
            AppLog.e(TAG, "getCameraById, cameraId is null.");
            return null;
        } else {
            try {
                return operate.getCameraById(cameraId);
            } catch (IOException e) {
                AppLog.e(TAG, "getCameraById["+cameraId+"] failed: "+HttpErrorCode.getErrorMsg(context, e.getMessage()));
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Blocking lookup of the server Camera for shCamera's remote id, done on a helper thread the
     * caller waits for. It throws IOException for a null shCamera, a failed lookup or an
     * interrupted wait, and otherwise returns the camera, which is also stored in the camera
     * field.
     */
    public Camera getCamera(final SHCamera shCamera) throws IOException {
        if (shCamera == null) {
            throw new IOException("getCamera, shCamera is null.");
        } else {
            // Reset first so that a lookup that fails inside the worker leaves null, which becomes
            // the IOException below.
            camera = null;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppLog.d(TAG, "getCamera, shCamera uid: " + shCamera.getUid());
                        camera = operate.getCameraById(shCamera.getRemoteCamId());
                    } catch (IOException e) {
                        e.printStackTrace();
                        HttpErrorCode.getErrorMsg(context, e.getMessage());
                    }
                }
            });
            thread.start();
            try {
                // join makes the worker's write to the camera field visible here.
                thread.join();
                if (camera == null) {
                    throw new IOException("getCamera, Camera is null.");
                } else {
                    return camera;
                }
            } catch (Exception e) {
                // The IOException thrown just above for a null result is also caught here and
                // replaced with a new one carrying the same message, so callers see one kind of
                // failure.
                AppLog.e(TAG, "getCamera, wait getCamers error");
                throw new IOException("getCamera, Camera is null.");
            }
        }
    }

    /**
     * Blocking fetch of the device uuid for a server camera id. Offline throws NetWorkException
     * with the localized network message; a null or empty id, a failed request or a missing or
     * empty uuid throw IOException.
     */
    @Override
    public String getUUID(String cameraId) throws IOException, NetWorkException {
        if(!NetWorkUtils.isNetworkConnected(context)) {
            throw new NetWorkException(context.getString(R.string.text_network_abnormal));
        }

        DeviceUUID deviceUUID = null;
        if (cameraId == null || cameraId.isEmpty()) {
            throw new IOException("getUUID, cameraId is null.");
        } else {
            try {
                AppLog.d(TAG, "getUUID, shCamera remoteId: " + cameraId);
                deviceUUID = operate.getDeviceUUID(cameraId);
                // This IOException is thrown inside the try, so it is logged by the catch below
                // and rethrown like a request failure.
                if (deviceUUID == null || deviceUUID.getUuid() == null || deviceUUID.getUuid().isEmpty()) {
                    throw new IOException("getUUID, deviceUUID is null.");
                } else {
                    return deviceUUID.getUuid();
                }
            } catch (IOException e) {
                AppLog.e(TAG, "getUUID["+cameraId+"] failed: "+ HttpErrorCode.getErrorMsg(context, e.getMessage()));
                // The original exception is rethrown after logging, keeping its message and type.
                throw e;
            }
        }
    }

    /**
     * Renames the camera on the server. The local SHCamera name is not changed here; it catches up
     * on the next syncRemoteCameras, which copies remote names into local cameras.
     */
    @Override
    public void changeCameraName(String remoteCamId, String name, final OnCallback onCallback) {
        if(!NetWorkUtils.isNetworkConnected(context)){
            MyToast.show(context, R.string.text_network_abnormal);
            onCallback.onError("network not connect");
        }else{
            try {
                Observer<Response<Void>> changeNameRsp = new Observer<Response<Void>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Response<Void> response) {
                        if (response.isSuccessful()) {
                            onCallback.onSuccess(null);
                        } else {
                            String errorMsg = "";
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            AppLog.e(TAG, "changeCameraName onNext errorMsg=" + errorMsg);
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                };
                // The observer is built first and passed in; any IOException thrown while sending
                // is caught below.
                operateAsync.changeCameraName(remoteCamId, name, changeNameRsp);
            } catch (IOException e) {
                onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for the latest firmware for the camera, copies its size, version,
     * description, time and URL list into the camera's CameraVersion, and calls onSuccess with
     * true when that version is newer than the installed one, false otherwise. Unlike most methods
     * it does not check connectivity first.
     */
    @Override
    public void getNewVersionInfo(final SHCamera camera, final OnCallback onCallback) {
        try {
            AppLog.i(TAG, "getNewVersionInfo, camera remote id = "+camera.getRemoteCamId());
            operateAsync.getVersion(camera.getRemoteCamId(), new Observer<Response<Version>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<Version> response) {
                    if(response.isSuccessful()){
                        Version version = response.body();
                        // The package fields are written before the comparison, even when no newer
                        // version exists.
                        CameraVersion cameraVersion = camera.getCameraVersion();
                        cameraVersion.setUpgradePackageSize(version.getSize());
                        cameraVersion.setUpgradePackageVersion(version.getVersionid());
                        cameraVersion.setUpgradePackageDescription(CameraVersionUtil.convertUpdateDescription(version.getDescription()));
                        cameraVersion.setUpgradePackageTime(version.getTime());
                        cameraVersion.setUrlList(version.getUrl());
                        // Compares the server package version with the installed firmware; when it
                        // is newer, hasNewVersion is set.
                        if (CameraVersionUtil.isNewVersion(camera.getCameraVersion().getUpgradePackageVersion(), camera.getCameraVersion().getCurrentFWVersion())) {
                            AppLog.i(TAG, "has new version");
                            camera.getCameraVersion().setHasNewVersion(true);
                            // checkUpgrade is cleared on both branches, so this camera is not
                            // checked again until syncRemote2Local sets the flag for an owner.
                            camera.getCameraVersion().setCheckUpgrade(false);
                            onCallback.onSuccess(true);
                        } else {
                            camera.getCameraVersion().setHasNewVersion(false);
                            camera.getCameraVersion().setCheckUpgrade(false);
                            onCallback.onSuccess(false);
                            AppLog.i(TAG, "has no new version, setCheckUpgrade = false, setHasNewVersion = false");
                        }
                    }else{
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "getNewVersionInfo onNext errorMsg=" + errorMsg);
                        // Error code 10051 is treated as a finished check with no new version:
                        // flags cleared and onSuccess(false). Any other code is an error.
                        if (HttpErrorCode.getErrorInfo(context, errorMsg).getErrCode() == 10051) {
                            camera.getCameraVersion().setHasNewVersion(false);
                            camera.getCameraVersion().setCheckUpgrade(false);
                            onCallback.onSuccess(false);
                            AppLog.i(TAG, "has no new version, setCheckUpgrade = false, setHasNewVersion = false");
                        } else {
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                        }
                    }

                }

                @Override
                public void onError(Throwable e) {
                    onCallback.onError(e.toString());
                    AppLog.e(TAG, String.format("getNewVersionInfo failed, err = %s", e.toString()));
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (IOException e) {
            AppLog.e(TAG, String.format("getNewVersionInfo failed, err = %s", e.getMessage()));
            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Tells the server the camera's current firmware version. It is used directly, and also by the
     * four-argument overload when no hardware version is given.
     */
    @Override
    public void updateCameraVersion(String remoteCamId, String version, final OnCallback onCallback) {
        try {
            operateAsync.changeCameraVersionId(remoteCamId, version, new Observer<Response<Void>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<Void> response) {
                    if(response.isSuccessful()){
                        onCallback.onSuccess(null);
                    }else{
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "updateCameraVersion onNext errorMsg=" + errorMsg);
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                    }

                }

                @Override
                public void onError(Throwable e) {
                    onCallback.onError(e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (IOException e) {
            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Like the two-argument version but also sends a hardware version; an empty or null hwVersion
     * falls back to sending only the firmware version.
     */
    @Override
    public void updateCameraVersion(String remoteCamId, String hwVersion, String fwVersion, final OnCallback onCallback) {
        try {
            // checkUpdates passes "" whenever the server already has a version recorded, so this
            // branch is the common one.
            if (hwVersion == null || hwVersion.isEmpty()) {
                updateCameraVersion(remoteCamId, fwVersion, onCallback);
            } else {
                Observer<Response<Void>> changeVersionRsp = new Observer<Response<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<Void> response) {
                        if (response.isSuccessful()) {
                            onCallback.onSuccess(null);
                        } else {
                            String errorMsg = "";
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            AppLog.e(TAG, "updateCameraVersion onNext errorMsg=" + errorMsg);
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        onCallback.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                };
                operateAsync.changeCameraVersionId(remoteCamId, hwVersion, fwVersion, changeVersionRsp);
            }
        } catch (IOException e) {
            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Runs an update check on a new thread. If the installed firmware differs from what the server
     * has on record, it first reports the installed version and then checks for newer firmware;
     * otherwise it checks right away. onCallback always gets the getNewVersionInfo result, never
     * the report result.
     */
    @Override
    public void checkUpdates(final SHCamera shCamera, final OnCallback onCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String currentVersion = shCamera.getCameraVersion().getCurrentFWVersion();
                String currentServerVersion = shCamera.getCameraVersion().getCurrentVersionOnServer();
                // A missing local version or one equal to the server's record means there is
                // nothing to report, so it goes straight to the newer-firmware check.
                if (currentVersion == null || currentVersion.isEmpty() || CameraVersionUtil.isSameVersion(currentVersion, currentServerVersion)) {
                    getNewVersionInfo(shCamera, onCallback);
                } else {
                    final String fw = currentVersion;
                    String hwVersion = "";
                    // The hardware version is sent only when the server has no version recorded
                    // yet. For example, server "" with hw "H1" sends both; server "1.1" with local
                    // "1.2" sends only the firmware version "1.2".
                    if (currentServerVersion == null || currentServerVersion.isEmpty()) {
                        hwVersion = shCamera.getCameraVersion().getCurrentHWVersion();
                    }
                    AppLog.i(TAG, String.format("updateCameraVersion, hwVersion = %s, fwVersion = %s", hwVersion, currentVersion));
                    // Reporting happens first so the server compares against the version actually
                    // installed.
                    updateCameraVersion(shCamera.getRemoteCamId(), hwVersion, currentVersion, new OnCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            shCamera.setFwVersion(fw);
                            shCamera.getCameraVersion().setHasNewVersion(false);
                            AppLog.i(TAG, "updateCameraVersion succeed");
                            // On success the local firmware version is set and hasNewVersion
                            // cleared before the server is asked again.
                            getNewVersionInfo(shCamera, onCallback);
                        }

                        @Override
                        public void onError(String err) {
                            AppLog.e(TAG, String.format("updateCameraVersion failed, err = %s", err));
                            // A failed report still goes on to the version check, so the caller is
                            // not left without an answer.
                            getNewVersionInfo(shCamera, onCallback);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Requests one page of device messages for the camera, sending size, the start date as a GMT
     * string and lastKey. The DeviceMessageQueryResult is passed to onSuccess as is.
     */
    @Override
    public void getDeviceMessageList(SHCamera shCamera, int size, Date startDate, String lastKey, final OnCallback onCallback) {
        try {
            // startDate must not be null; a null pointer here is not caught because only
            // IOException is handled.
            String startDateStr = DateConverter.timeFormatGMTString(startDate.getTime());
            operateAsync.getMessageList(shCamera.getRemoteCamId(), size, startDateStr, lastKey, new Observer<Response<DeviceMessageQueryResult>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<DeviceMessageQueryResult> response) {
                    if(response.isSuccessful()){
                        DeviceMessageQueryResult result = response.body();
                        AppLog.i(TAG, "getDeviceMessageList onNext succeed, result, count = "+result.getCount()+", lastQueryKey = " + result.getLastquerykey());
                        onCallback.onSuccess(result);
                    }else{
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "getDeviceMessageList onNext errorMsg=" + errorMsg);
                        onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                    }

                }

                @Override
                public void onError(Throwable e) {
                    AppLog.e(TAG, "getDeviceMessageList onError errorMsg=" + e.getMessage());
                    onCallback.onError(e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (IOException e) {
            AppLog.e(TAG, "getDeviceMessageList IOException errorMsg=" + e.getMessage());
            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Looks up the stored file for one message by name, built from the numeric filename plus
     * ".jpg"; for example, 42 becomes "42.jpg". For a filename of 0 or less it only logs and never
     * calls onCallback.
     */
    @Override
    public void getMessageFileInfoByName(SHCamera shCamera, long filename, final OnCallback onCallback) {
        final String name = filename + ".jpg";
        // This branch returns without calling any callback, so a caller waiting for one gets no
        // answer.
        if (filename <= 0) {
            AppLog.e(TAG, "getMessageFileInfoByName["+name+"], timeInsSecs = "+filename);
        } else {
            try {
                AppLog.i(TAG, "getMessageFileInfoByName["+name+"] start");
                operateAsync.getMessageFileInfoByName(shCamera.getRemoteCamId(), name, new Observer<Response<DeviceMessageFileInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<DeviceMessageFileInfo> response) {
                if(response.isSuccessful()){
                    DeviceMessageFileInfo result = response.body();
                    AppLog.i(TAG, "getMessageFileInfoByName["+name+"] onNext succeed, result, fileName = "+result.getFilename()+", url = " + result.getUrl());
                    onCallback.onSuccess(result);
                }else{
                    String errorMsg = "";
                    try {
                        errorMsg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    AppLog.e(TAG, "getMessageFileInfoByName["+name+"] onNext errorMsg=" + errorMsg);
                    onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                }

            }

            @Override
            public void onError(Throwable e) {
                AppLog.e(TAG, "getMessageFileInfoByName["+name+"] onError errorMsg=" + e.getMessage());
                onCallback.onError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    } catch (IOException e) {
                AppLog.e(TAG, "getMessageFileInfoByName["+name+"] IOException errorMsg=" + e.getMessage());
        onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
        e.printStackTrace();
    }
    }
    }

    /**
     * Blocking form of the lookup above. It returns null for a filename of 0 or less, and also
     * when the request throws, because the IOException is caught and logged instead of being
     * rethrown despite the throws clause.
     */
    @Override
    public DeviceMessageFileInfo getMessageFileInfoByName(SHCamera shCamera, long filename) throws IOException {
        final String name = filename + ".jpg";
        if (filename <= 0) {
            AppLog.e(TAG, "getMessageFileInfoByName["+name+"], timeInsSecs = "+filename);
            return null;
        } else {
            try {
                AppLog.i(TAG, "getMessageFileInfoByName["+name+"] start");
                DeviceMessageFileInfo fileInfo = operate.getMessageFileInfoByName(shCamera.getRemoteCamId(), name);
                if (fileInfo != null) {
                    AppLog.i(TAG, "getMessageFileInfoByName["+name+"] succeed, result, fileName = "+fileInfo.getFilename()+", url = " + fileInfo.getUrl());
                }
                // The file info is returned even when null; success is only logged when it is not
                // null.
                return fileInfo;
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.e(TAG, "getMessageFileInfoByName["+name+"] IOException errorMsg=" + e.getMessage());
            }
        }
        // Reached only after a caught IOException.
        return null;
    }

    /**
     * Deletes one message on a new thread: when the remote file type is AWS S3, the thumbnail file
     * is deleted first, then the server record whose time range starts and ends at the message's
     * date, and on success the cached thumbnail is evicted.
     */
    @Override
    public void deleteMessage(final SHCamera shCamera, final DeviceMessage msg, final OnCallback onCallback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Start and end of the delete range are the same GMT string, so exactly one
                // message time is targeted.
                String startDate = DateConverter.timeFormatGMTString(msg.getDate().getTime());
                try {
                    AppLog.i(TAG, "deleteMessage["+startDate+"] start");
                    // Files are deleted only when remote files are stored on S3; for any other
                    // type res is 0 and the record deletion goes ahead.
                    int res = Api.remoteFileType == Api.RemoteFileType.AWS_S3 ? AmazonAwsUtil.getInstance().deleteFile(msg.getThumbUrl()) : 0;
                    // A negative result from the file deletion stops the process before the server
                    // record is touched.
                    if (res < 0) {
                        AppLog.e(TAG, "deleteMessage["+startDate+"] delete message file error ="+res);
                        onCallback.onError("delete message file error = "+res);
                    } else {
                        // startDate is captured without an explicit final; it is effectively
                        // final, which the observer requires.
                        operateAsync.deleteMessages(shCamera.getRemoteCamId(), startDate, startDate, new Observer<Response<Void>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Response<Void> response) {
                                if(response.isSuccessful()){
                                    AppLog.i(TAG, "deleteMessage["+startDate+"] onNext succeed");
                                    // The cached thumbnail is evicted only after the server
                                    // confirms the deletion.
                                    ImageLoaderConfig.removeDiskCache(msg.getThumbUrl());
                                    onCallback.onSuccess(null);
                                } else {
                                    String errorMsg = "";
                                    try {
                                        errorMsg = response.errorBody().string();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    AppLog.e(TAG, "deleteMessage["+startDate+"] onNext errorMsg=" + errorMsg);
                                    onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                AppLog.e(TAG, "deleteMessage["+startDate+"] onError errorMsg=" + e.getMessage());
                                onCallback.onError(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                } catch (IOException e) {
                    AppLog.e(TAG, "deleteMessage["+startDate+"] IOException errorMsg=" + e.getMessage());
                    onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Remote-id form of unsubscribe that accepts the same six error codes as success but leaves
     * CameraManager alone. Java picks this private overload when it is called with a String
     * instead of an SHCamera.
     */
    private void unsubscribe(final String remoteCameraId, final OnCallback onCallback) {
        try {
            operateAsync.unsubscribe(remoteCameraId, new Observer<Response<Void>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Response<Void> response) {
                    if (response.isSuccessful()) {
                        onCallback.onSuccess(response.body());
                    } else {
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AppLog.e(TAG, "unsubscribe onNext errorMsg=" + errorMsg);
                        int errCode = HttpErrorCode.getErrorInfo(context, errorMsg).getErrCode();
                        // The accepted codes match the public unsubscribe; the local list is not
                        // changed on either path.
                        if (errCode == 50002 || errCode == 50003 || errCode == 50004 || errCode == 50024 || errCode == 50025 || errCode == 50026) {
                            onCallback.onSuccess(response.body());
                        } else {
                            onCallback.onError(HttpErrorCode.getErrorMsg(context, errorMsg));
                        }
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    AppLog.e(TAG, "unsubscribe onError errorMsg=" + e.getMessage());
                    onCallback.onError(UnifiedErrorUtil.unifiedError(context, e).getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            onCallback.onError(HttpErrorCode.getErrorMsg(context, e.getMessage()));
            AppLog.e(TAG, "unsubscribe Exception = "+e.getClass()+", errorMsg="+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows one warning dialog per map entry in turn: each dialog's confirm button calls this
     * method again with the same iterator, so the next dialog only appears after the previous one
     * is confirmed. It stops once the iterator is exhausted.
     */
    private void showExpirtedTips(final Iterator<Map.Entry<String, String>> iterator) {
        if (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            // In the resource text, $1 is replaced by the entry key, $2 by the number 7 and $3 by
            // the entry value.
            String msg = context.getString(R.string.text_share_deadline_expirted_tips).replace("$1", item.getKey()).replace("$2", String.valueOf(7)).replace("$3", item.getValue());
            AppDialog.showDialogWarn(MActivityManager.getInstance().getCurActivity(), context.getString(R.string.text_tips), msg, new AppDialog.OnDialogSureClickListener() {
                @Override
                public void onSure() {
                    // Calling again with the same iterator moves on to the next entry, so no index
                    // needs to be tracked.
                    showExpirtedTips(iterator);
                }
            });
        }
    }

    /**
     * Unbinds a server camera in the background without waiting or reporting back; failures are
     * only logged. A null id is logged and ignored.
     */
    private void removeDevice(final String cameraId) {
        if (cameraId == null) {
            AppLog.e(TAG, "removeDevice, cameraId is null.");
        } else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The same flag value is passed as in removeCamera's unbind.
                        operate.unbind(cameraId, true);
                    } catch (IOException e) {
                        AppLog.e(TAG, "removeDevice["+cameraId+"] failed: "+e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Thrown by getUUID when offline, holding the localized network error text. As a non-static
     * inner class, an instance can only be created through an instance of the outer class.
     */
    public class NetWorkException extends Exception {

        public NetWorkException(String s) {
            super(s);
        }
    }
}
