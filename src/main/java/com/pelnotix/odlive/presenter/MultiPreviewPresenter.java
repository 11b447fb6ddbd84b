/*
 * Drives the multi-camera home screen: it fills a shared camera list from the local CameraManager
 * and from the signed-in account, and hands the list to an adapter and to an IMultiPreviewDelegate
 * view. loadCameraList signs in if needed and then syncs remote cameras; a successful sync fills
 * in any missing push token and device label, maps every listed camera for push delivery and
 * refreshes the view. Per-camera actions from the adapter arrive through
 * onMultiPreviewControlListener and open other screens or delete the camera, which then unmaps it
 * from push. Network broadcasts reach PreviewHandler, which toggles the delegate's network
 * warning. Entity-key broadcasts send the app to the background, and a double back press exits it.
 * setDelegate must run before the first list refresh, because that refresh binds the adapter
 * through the delegate.
 */
package com.pelnotix.odlive.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.evsalor.account.AccountHomeActivity;
import com.evsalor.account.AccountManager;
import com.evsalor.account.ICameraOperator;
import com.evsalor.account.UserExtensionsOperator;
import com.evsalor.account.info.UserExtensionsInfo;
import com.evsalor.account.share.ShareByQrCodeActivity;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.ThreadPoolUtils;
import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushCallback;
import com.evsalor.baseutil.push.PushManager;
import com.evsalor.baseutil.push.PushMessage;
import com.evsalor.baseutil.push.PushUtil;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.config.CameraPreferences;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.ConnectGuideActivity;
import com.pelnotix.odlive.activity.SetupGuideActivity;
import com.pelnotix.odlive.activity.SinglePreviewActivity;
import com.pelnotix.odlive.activity.VideoCallActivity;
import com.pelnotix.odlive.adapter.MultiCameraListAdapter;
import com.pelnotix.odlive.devicemassagecenter.DeviceMessageListActivity;
import com.pelnotix.odlive.engine.WhiteService;
import com.pelnotix.odlive.interfaces.IMultiPreviewDelegate;
import com.pelnotix.odlive.listener.OnMultiPreviewControlListener;
import com.pelnotix.odlive.modules.localmedia.activity.MediaRollActivity;
import com.pelnotix.odlive.shapp.InnerRecevier;
import com.pelnotix.odlive.utils.net.NetWorkUtils;
import com.pelnotix.odlive.utils.net.WifiListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MultiPreviewPresenter extends BasePresenter {
    /**
     * Log tag; also prefixed to the caller label passed to PushUtil when the push token is
     * fetched.
     */
    private static final String TAG = "MultiPreviewPresenter";
    /**
     * Created lazily by registerWifiReceiver with previewHandler as its target, and set back to
     * null on unregister so the next register builds a new one.
     */
    private WifiListener wifiListener;
    /**
     * Built once by the first refreshCameraListView over cameraList itself, so later refreshes
     * only change the list's contents and notify.
     */
    MultiCameraListAdapter cameraAdapter;
    /**
     * Shared between refreshes, push mapping on a pool thread and preview stopping; every walk or
     * rewrite of it happens inside synchronized (cameraList).
     */
    private final List<SHCamera> cameraList = new LinkedList<>();
    /**
     * Time of the first back press of a pending pair, in milliseconds; 0 means no press is
     * pending.
     */
    private long lastBackClickTime = 0;
    /**
     * Delivers both the WifiListener messages and the posted UI work (opening single preview, the
     * delete-failure warning).
     */
    private Handler previewHandler = new PreviewHandler();
    private IMultiPreviewDelegate delegate;
    private InnerRecevier mEntityKeysReceiver;
    private Activity activity;
    /**
     * When true, the next loadCameraList on a signed-in account syncs with the server. It is
     * cleared when a sync starts and set again on sync error, after addCamera, on receiver
     * unregister and when the app goes to the background.
     */
    private boolean isSyncRemoteCameras = true;

    public MultiPreviewPresenter(Activity activity) {
        super(activity);
        this.activity = activity;

        Intent intent = activity.getIntent();

        // A start without the isFromLaunch extra clears isBgWakeup, so the next successful sync
        // resets the ring-message flag.
        if (!intent.getBooleanExtra("isFromLaunch", false)) {
            isBgWakeup = false;
            AppLog.e(TAG, "isFromLaunch = false, set isBgWakeup = false!");
        }
    }

    public void setDelegate(IMultiPreviewDelegate delegate) {
        // The delegate must be stored before any refresh, because refreshCameraListView calls
        // delegate.bind and showCameraList.
        this.delegate = delegate;
        this.initActivityCfg();

        // The WhiteService is started for every push type except 1.
        if (AppInfo.pushType != 1) {
            startForegroundService();
        }
    }

    public void loadCameraList() {
        AppLog.d(TAG, "loadCameraList");
        // Shows the locally known cameras at once, before any network round trip, so the list is
        // not empty while the sync runs.
        this.refreshCameraListView(CameraManager.getInstance().getCameras());
        AccountManager manager = AccountManager.getInstance(activity);

        if (!manager.isSignIn()) {
            // A signed-out user is signed in first; sync then runs whatever the flag says, and a
            // failed sign-in leaves this screen for the account screen.
            manager.signIn(new OnCallback() {
                @Override
                public void onSuccess(Object result) {
                    syncRemoteCameras(manager.getCameraOperator());
                }

                @Override
                public void onError(String err) {
                    gotoSignIn();
                }
            });
        } else if (isSyncRemoteCameras){
            syncRemoteCameras(manager.getCameraOperator());
        }
    }

    private void syncRemoteCameras(ICameraOperator cameraOperator) {
        // With no operator the flag stays as it was, so a later loadCameraList will try again.
        if (cameraOperator == null) {
            AppLog.e(TAG, "syncRemoteCameras cameraOperator is null!");
            return;
        }

        // Cleared before the request so a second loadCameraList during the round trip does not
        // start another sync.
        isSyncRemoteCameras = false;
        // Runs on a pool thread and fills AppInfo.pushToken and uniqueDeviceId if they are
        // missing, ahead of the push mapping done on success.
        checkPushRegisterStatus();
        cameraOperator.syncRemoteCameras(new OnCallback<List<SHCamera>>() {
            @Override
            public void onSuccess(List<SHCamera> cameras) {
                isSyncRemoteCameras = false;
                // A null result keeps the current list and skips push mapping; the flag stays
                // false, so no retry happens until something sets it again.
                if (cameras == null) {
                    return;
                }

                // Push mapping runs on a pool thread and reads cameraList under its lock, so which
                // cameras get mapped depends on the refresh below taking the lock first.
                registerPush();
                // isBgWakeup is false after a start that was not from launch or after a ring
                // message was seen; the first successful sync then clears the ring flag once and
                // sets it back to true.
                if(!isBgWakeup){
                    isBgWakeup = true;
                    MessageCenterManager.getInstance(activity).setHasRingMsg(false);

                }
                refreshCameraListView(cameras);
            }

            @Override
            public void onError(String err) {
                // On failure the flag is raised again so the next loadCameraList retries, and the
                // view falls back to the local cameras.
                isSyncRemoteCameras = true;
                refreshCameraListView(CameraManager.getInstance().getCameras());
            }
        });
    }

    /**
     * Pushes a background-wakeup setting to every local camera through SHCamera.checkDeviceStatus:
     * true without a user-extensions operator or when the fetch fails, otherwise the account's
     * setting.
     */
    private void initWakeupSwitchState() {
        UserExtensionsOperator operator = AccountManager.getInstance(activity).getUserExtensionsOperator();
        if (operator == null) {
            for (SHCamera cam : CameraManager.getInstance().getCameras()) {
                SHCamera.checkDeviceStatus(cam.getUid(), true);
                AppLog.d(TAG, "checkDeviceStatus--1");
            }
            return;
        }

        operator.getExtensionsInfo(new OnCallback<UserExtensionsInfo>() {
            @Override
            public void onSuccess(final UserExtensionsInfo info) {
                AppLog.d(TAG, "getExtensionsInfo success info:" + info);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-zero getBgWakeup value counts as enabled; for example 0 gives
                        // false and 2 gives true.
                        boolean isWakeup = info.getBgWakeup() == 0 ? false : true;
                        for (SHCamera cam : CameraManager.getInstance().getCameras()) {
                            SHCamera.checkDeviceStatus(cam.getUid(), isWakeup);
                            AppLog.d(TAG, "checkDeviceStatus--2 success isWakeup:" + isWakeup);
                        }
                    }
                });

            }

            @Override
            public void onError(final String errorMsg) {
                AppLog.d(TAG, "getExtensionsInfo errorMsg:" + errorMsg);
                // On error the device check still runs, with wakeup assumed on, so each camera is
                // checked on both paths.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (SHCamera cam : CameraManager.getInstance().getCameras()) {
                            SHCamera.checkDeviceStatus(cam.getUid(), true);
                        }
                    }
                });
            }
        });
    }

    /**
     * shCameras must not be null, since its size is logged before anything else.
     */
    private void refreshCameraListView(List<SHCamera> shCameras) {
        AppLog.d(TAG," refreshCameraListView shCameras size:"+shCameras.size());
        synchronized (cameraList) {
            // The list is replaced in place, not reassigned, because the adapter holds this same
            // instance.
            this.cameraList.clear();
            this.cameraList.addAll(shCameras);
            if (this.cameraAdapter != null) {
                this.cameraAdapter.notifyDataSetChanged();
            } else {
                // First call only: the adapter wraps cameraList and the control listener, then the
                // delegate attaches it to its view.
                this.cameraAdapter = new MultiCameraListAdapter(activity, cameraList, onMultiPreviewControlListener);
                this.delegate.bind(cameraAdapter);
            }
            AppLog.d(TAG," refreshCameraListView cameraList size:"+cameraList.size());
            // An empty list makes the delegate show its empty state instead of the camera list.
            if (cameraList != null && cameraList.size() > 0) {
                this.delegate.showCameraList(true);
            } else {
                this.delegate.showCameraList(false);
            }
        }
    }

    /**
     * Go to the Account login interface.
     */
    private void gotoSignIn() {
        Intent intent = new Intent(activity, AccountHomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Asks for confirmation, then deletes the camera.
     * @param camera
     */
    private void deleteMCamera(final SHCamera camera) {
        AppLog.d(TAG, "delete camera name=" + camera.getCamName());
        // The device name replaces the $1$ placeholder in the warning text.
        String msg = activity.getResources().getString(R.string.delete_device_waring).replace("$1$", camera.getCamName());
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.warning).setTitle(R.string.warning)
                .setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.title_ok,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Offline, the dialog is closed and a warning shown instead; nothing is sent and
                // the camera stays in the list.
                if (!NetWorkUtils.isNetworkConnected(activity)) {
                    AppDialog.showDialogWarn(activity, R.string.text_network_unavailable_not_delete_camera_off);
                    return;
                }
                // The progress dialog opened here is closed by the success or error callback of
                // unmappingCamera.
                MyProgressDialog.showProgressDialog(activity);
                unmappingCamera(camera);
            }
        });
        builder.setNegativeButton(R.string.gallery_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Add camera button in the root view.
     */
    public void addCamera() {
        AppLog.i(TAG, "addCamera in");

        // Sets the sync flag so that, on coming back from the setup guide, loadCameraList fetches
        // the camera that was just added.
        isSyncRemoteCameras = true;
        activity.startActivity(new Intent(activity, SetupGuideActivity.class));
        AppLog.i(TAG, "addCamera out");
    }

    /**
     * Parses a fixed JSON push message into a PushMessage and opens VideoCallActivity with it, as
     * the push path would; a parse failure logs and returns before any intent is built.
     */
    public void test() {
        PushMessage pushMsg = null;
        Gson gson = new Gson();
        try {
            String deviceMessage = "{\"attachment\":\"http://203.0.113.10:3006/faces/5aa0d55246c14813a2313c17/KAYSD6DRPLT2DDEB111A/ring.jpg\",\"devID\":\"KAYSD6DRPLT2DDEB111A\",\"msgType\":202,\"time\":\"2019-02-27 18:58:55\",\"result\":0,\"name\":\"陌生人\",\"faces\":[{\"left\":86.64,\"top\":154.93,\"width\":46,\"height\":44,\"rotation\":-18}]}";
            pushMsg = gson.fromJson(deviceMessage, PushMessage.class);
        } catch (Exception e) {
            AppLog.e(TAG, "meet exception gson.fromJson( decodedString, PushMessage.class );" );
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("uid", pushMsg.devID);
        intent.putExtra("isLocked", false);
        intent.putExtra("pushMsg", pushMsg);
        intent.putExtra("pushTime", pushMsg.time);

        if (activity != null) {
            intent.setClass(activity, VideoCallActivity.class);
            // NEW_TASK with EXCLUDE_FROM_RECENTS makes the call screen start in its own task and
            // stay out of the recent-apps list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
        }
    }

    public void registerPush() {
        // Mapping is moved off the calling thread; the second argument goes unchanged to
        // ThreadPoolUtils, as in checkPushRegisterStatus.
        ThreadPoolUtils.getInstance().executorOtherThread(new Runnable() {
            @Override
            public void run() {
                mappingAllCamera();
            }
        }, 1);
    }

    private void mappingAllCamera() {
        // Each camera in cameraList is mapped whether client registration succeeds or fails;
        // mapping is tried either way.
        PushManager.getInstance().registerClient(new PushCallback() {
            @Override
            public void onSuccess() {
                synchronized (cameraList) {
                    // Holding the lock while iterating stops refreshCameraListView from clearing
                    // the list mid-loop on another thread.
                    for (SHCamera shCamera : cameraList) {
                        if (shCamera != null) {
                            mappingCamera(shCamera);
                        }
                    }
                }
            }

            @Override
            public void onError(int errCode) {
                synchronized (cameraList) {
                    for (SHCamera shCamera : cameraList) {
                        if (shCamera != null) {
                            mappingCamera(shCamera);
                        }
                    }
                }
            }
        });
    }

    private void mappingCamera(final SHCamera shCamera) {
        final String uid = shCamera.getUid();
        // Results are only logged; a failed mapping is not retried here, so it waits for the next
        // successful sync.
        PushManager.getInstance().mapping(shCamera.getUid(), new PushCallback() {
            @Override
            public void onSuccess() {
                AppLog.i(TAG, "mapping[" + shCamera.getUid() + "] onSuccess: ");
            }

            @Override
            public void onError(int errCode) {
                AppLog.e(TAG, "mapping[" + uid + "] error: " + errCode);
            }
        });
    }

    private void unmappingCamera(final SHCamera camera) {
        // A live connection is closed first, so the camera is not left streaming after it is
        // removed.
        if (camera.isConnected()) {
            camera.exit();
        }

        OnCallback onCallback = new OnCallback() {
            @Override
            public void onSuccess(Object result) {
                MyProgressDialog.closeProgressDialog();
                refreshCameraListView(CameraManager.getInstance().getCameras());

                PushManager.getInstance().unmapping(camera.getUid(), new PushCallback() {
                    @Override
                    public void onSuccess() {
                        AppLog.i(TAG, "delete camera, unmapping[" + camera.getUid() + "] onSuccess: ");
                        if (camera.isAdmin()) {
                            PushManager.getInstance().unregisterDevice(camera.getUid(), new PushCallback() {
                                @Override
                                public void onSuccess() {
                                    AppLog.i(TAG, "delete camera, unregisterDevice[" + camera.getUid() + "] onSuccess: ");
                                }

                                @Override
                                public void onError(int errCode) {
                                    AppLog.e(TAG, "delete camera, unregisterDevice[" + camera.getUid() + "] error: " + errCode);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        AppLog.e(TAG, "delete camera, unmapping[" + camera.getUid() + "] error: " + errCode);
                    }
                });
            }

            @Override
            public void onError(String err) {
                // The error work is posted through previewHandler, so the dialog calls run on that
                // handler's thread instead of the callback's thread.
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.closeProgressDialog();
                         AppDialog.showDialogWarn(activity, R.string.text_network_unavailable_not_delete_camera_off);
                    }
                });


            }
        };

        AppLog.d(TAG, "delete camera[" + camera.getUid() + "], isAdmin = " + camera.isAdmin());
        // An admin owns the camera and removes it from the account; a non-admin only drops its
        // shared subscription. Both paths report to the same callback.
        if (camera.isAdmin()) {
            AccountManager.getInstance(activity).getCameraOperator().removeCamera(camera, onCallback);
        } else {
            AccountManager.getInstance(activity).getCameraOperator().unsubscribe(camera, onCallback);
        }
    }

    /**
     * This function is to on key back,if the SettingsDrawerLayout is open,then close the drawer layout,if not
     * check if the user clicks the back twice in 3.5s,if yes quit the app,take it not.
     */
    public void onkeyBack() {
        // An open drawer takes the back press, and the quit timer is left untouched.
        if (delegate.isDrawerLayoutOpen()) {
            delegate.closeDrawerLayout();
        } else {
            if (judeToQuitAPP()) {
                CameraManager.getInstance().exitAll();
                MActivityManager.getInstance().exitApp();
            } else {
                MyToast.show(activity, R.string.confirm_to_quit_app);
            }
        }
    }

    /**
     * Returns true only for a second press within 3500 ms of the stored one. Example: a press at
     * 10000 stores 10000 and returns false; a press at 12000 (2000 ms later) resets to 0 and
     * returns true; a press at 15000 instead (5000 ms later) stores 15000 and returns false.
     */
    private boolean judeToQuitAPP() {
        if (this.lastBackClickTime == 0) {
            this.lastBackClickTime = System.currentTimeMillis();
            return false;
        } else {
            if ((System.currentTimeMillis() - lastBackClickTime) > 3500) {
                this.lastBackClickTime = System.currentTimeMillis();
                return false;
            } else {
                // Resetting to 0 means a third press starts a new pair and does not count as a
                // second quit.
                this.lastBackClickTime = 0;
                return true;
            }
        }
    }

    /**
     * Actions from the camera list adapter; each takes the camera of the row the user acted on.
     */
    private OnMultiPreviewControlListener onMultiPreviewControlListener = new OnMultiPreviewControlListener() {

        @Override
        public void singlePreview(final SHCamera shCamera) {
            // Posted first and the dialog shown right after, so the dialog is already up when the
            // handler's turn closes it and opens the single-preview screen for this uid.
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyProgressDialog.closeProgressDialog();
                    Intent intent = new Intent(activity, SinglePreviewActivity.class);
                    intent.putExtra("uid", shCamera.getUid());
                    activity.startActivity(intent);
                }
            });
            MyProgressDialog.showProgressDialog(activity, R.string.wait);
        }

        @Override
        public void deleteCamera(final SHCamera shCamera) {
            deleteMCamera(shCamera);
        }

        @Override
        public void browserMedias(SHCamera shCamera) {
            Intent intent = new Intent(activity, MediaRollActivity.class);
            intent.putExtra("uid", shCamera.getUid());
            activity.startActivity(intent);
        }

        @Override
        public void shareCamera(SHCamera shCamera) {
            // Only the admin can share; a shared camera gets a toast and no screen change.
            if (shCamera.isAdmin()) {
                // Live previews are stopped before leaving, so no streams keep running behind the
                // share screen.
                stopAllStreamingAndPreview();
                Intent intent = new Intent(activity, ShareByQrCodeActivity.class);
                intent.putExtra("uid", shCamera.getUid());
                activity.startActivity(intent);
            } else {
                MyToast.show(activity, R.string.text_the_camera_is_shared_camera);
            }
        }

        @Override
        public void configWiFi(SHCamera shCamera) {
            stopAllStreamingAndPreview();
            Intent intent = new Intent(activity,
                    ConnectGuideActivity.class);
            intent.putExtra("uid", shCamera.getUid());
            // The hardware version is read only for the log line; getCameraVersion must not return
            // null here.
            String hwversion = shCamera.getCameraVersion().getCurrentHWVersion();
            AppLog.d(TAG, "configWiFi, uid = " + shCamera.getUid() + ", deviceId = " + shCamera.getRemoteCamId()
                    + ", hwversion = " + hwversion);
            // SetupQRCodeFlag 0 is passed to the connect guide for this Wi-Fi reconfiguration
            // path.
            intent.putExtra("SetupQRCodeFlag", 0);

            activity.startActivity(intent);
        }

        @Override
        public void openMessageCenter(SHCamera shCamera) {
            Intent intent = new Intent(activity,
                    DeviceMessageListActivity.class);
            intent.putExtra("uid", shCamera.getUid());
            activity.startActivity(intent);
        }
    };

    private void stopAllStreamingAndPreview() {
        synchronized (cameraList) {
            for (SHCamera shCamera : cameraList) {
                // Only connected cameras are touched; null entries and disconnected cameras are
                // skipped.
                if (shCamera != null && shCamera.isConnected()) {
                    shCamera.getPreview().stop();
                }
            }
        }
    }

    /**
     * Handles the network state messages sent by the WifiListener.
     */

    private class PreviewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // receive DISCONNECTED
                case 4101:
                    AppLog.i(TAG, "receive MESSAGE_WIFI_DISCONNECTED");
                    // The disconnect is not shown at once: after 2000 ms the runnable below checks
                    // the APN type, and a connect message in between cancels it.
                    previewHandler.postDelayed(runnable, 2000);
                    break;
                // receive CONNECTED
                case 4102:
                    AppLog.i(TAG, "receive MESSAGE_WIFI_CONNECTED");
                    previewHandler.removeCallbacks(runnable);
                    delegate.setnetwortAbnormalLayoutVisiable(View.GONE);
                    break;
                // Shows the warning at once and drops any pending delayed check.
                case 4106:
                    previewHandler.removeCallbacks(runnable);
                    delegate.setnetwortAbnormalLayoutVisiable(View.VISIBLE);
                    break;

                // Hides the warning and drops any pending delayed check.
                case 4107:
                    previewHandler.removeCallbacks(runnable);
                    delegate.setnetwortAbnormalLayoutVisiable(View.GONE);
                    break;
            }
        }

        /**
         * Delayed check for the disconnect case: if getAPNType returns 0 the warning is shown, for
         * any other value it is hidden.
         */
        private Runnable runnable = new Runnable() {

            @Override
            public void run() {
                int apnType = NetWorkUtils.getAPNType(activity);
                AppLog.d(TAG, "isMobileEnable =" + NetWorkUtils.isMobileEnable(activity));
                AppLog.d(TAG, "apnType =" + apnType);
                if(apnType==0){
                    delegate.setnetwortAbnormalLayoutVisiable(View.VISIBLE);
                }
                else{
                    delegate.setnetwortAbnormalLayoutVisiable(View.GONE);
                }
            }
        };
    }

    /**
     * Checks the network type and connectivity and updates the network warning layout.
     */
    public void checkNetworkState() {
        final int apnType = NetWorkUtils.getAPNType(activity);
        AppLog.d(TAG, "apnType =" + apnType);
        // Types above 1 first ask the user through a hint dialog; the answer is stored as
        // allow4GNetwork. Types 0 and 1 go straight to the connectivity check.
        if (apnType > 1) {
            AppDialog.showDialogHint(activity, R.string.text_network_state_hint, new AppDialog.OnDialogButtonClickListener() {
                @Override
                public void onCancel() {
                    // Cancelling only stores false; no check runs and the warning layout keeps its
                    // state.
                    CameraPreferences.writeDataByName(activity, "allow4GNetwork", false);
                }

                @Override
                public void onSure() {

                    // Accepting with any type other than 4 adds a poor-network warning before the
                    // check runs.
                    if (apnType != 4) {
                        AppDialog.showDialogWarn(activity, R.string.text_network_state_poor_hint);
                    }
                    CameraPreferences.writeDataByName(activity, "allow4GNetwork", true);
                    NetWorkUtils.checkNetworkState(activity, new NetWorkUtils.OnCallback() {
                        @Override
                        public void onSuccess() {
                            delegate.setnetwortAbnormalLayoutVisiable(View.GONE);
                        }

                        @Override
                        public void onError() {
                            delegate.setnetwortAbnormalLayoutVisiable(View.VISIBLE);
                        }
                    });
                }
            });

        } else {
            // With no connection the warning is shown without a probe; otherwise
            // NetWorkUtils.checkNetworkState decides.
            if (!NetWorkUtils.isNetworkConnected(activity)) {
                delegate.setnetwortAbnormalLayoutVisiable(View.VISIBLE);
            } else {
                NetWorkUtils.checkNetworkState(activity, new NetWorkUtils.OnCallback() {
                    @Override
                    public void onSuccess() {
                        delegate.setnetwortAbnormalLayoutVisiable(View.GONE);
                    }

                    @Override
                    public void onError() {
                        delegate.setnetwortAbnormalLayoutVisiable(View.VISIBLE);
                    }
                });

            }
        }
    }

    /**
     * This function is used to register the entity Keys Receiver
     */
    @Override
    public void registerEntityKeysReceiver() {
        // Home, screen-lock and recent-apps events each send the app to the background in the same
        // way.
        mEntityKeysReceiver = new InnerRecevier(new InnerRecevier.OnEntityKeysClickListener() {

            @Override
            public void onHomeKeyClick() {
                appIntoBackgroundProcess();
            }

            @Override
            public void onScreenLockKeyClick() {
                appIntoBackgroundProcess();
            }

            @Override
            public void onRecentAppsKeyClick() {
                appIntoBackgroundProcess();
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Besides the system broadcasts, the app's own ACTION_APP_IN_BACKGROUND broadcast is also
        // received.
        intentFilter.addAction("ACTION_APP_IN_BACKGROUND");
        activity.registerReceiver(mEntityKeysReceiver, intentFilter);
    }

    /**
     * This function is used to unregister the entity Keys Receiver
     */
    @Override
    public void unregisterEntityKeysReceiver() {
        // Raising the flag makes the next loadCameraList after the screen returns sync with the
        // server again.
        isSyncRemoteCameras = true;
        if (mEntityKeysReceiver != null) {
            activity.unregisterReceiver(mEntityKeysReceiver);
        }
    }

    /**
     * Exits all cameras in the background and goes back to the first page,
     * if this presenter's activity is the current one.
     */
    private void appIntoBackgroundProcess() {
        // The flag is raised even when this screen is not on top, so a later return still syncs.
        isSyncRemoteCameras = true;
        if (MActivityManager.getInstance().getCurActivity() != activity) {
            AppLog.i(TAG, "not is CurActivity");
            return;
        }

        // exitAll runs on its own thread so closing the cameras does not hold up the return to the
        // first page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().exitAll();
            }
        }).start();
        MActivityManager.getInstance().backFirstPage();
    }

    /**
     * register wifi Receiver
     */
    public void registerWifiReceiver() {
        // Reuses an existing listener, so repeated calls do not create a second one; registration
        // itself is repeated each time.
        if (wifiListener == null) {
            wifiListener = new WifiListener(activity, previewHandler);
        }
        wifiListener.registerReceiver();
    }

    /**
     * unregister wifi Receiver
     */
    public void unregisterWifiReceiver() {
        if (wifiListener != null) {
            wifiListener.unregisterReceiver();
            wifiListener = null;
        }
    }

    @Override
    public void initActivityCfg() {

    }

    public void receiveActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Starts WhiteService through startService; setDelegate calls this unless AppInfo.pushType is
     * 1.
     */
    public void startForegroundService() {
        Intent intent = new Intent(activity, WhiteService.class);
        activity.startService(intent);
    }

    //wake up
    private boolean isBgWakeup = true;
    private Observer ringMsgObserver;

    public void addMsgObserver() {
        // The observer is created once and reused, so repeated add calls register the same
        // instance.
        if (ringMsgObserver == null) {
            ringMsgObserver = new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    // The notification argument is unboxed as a Boolean; only true clears
                    // isBgWakeup, and false leaves it unchanged.
                    if ((boolean) arg) {
                        isBgWakeup = false;
                    }
                }
            };
        }
        MessageCenterManager.getInstance(activity).addRingMsgObserver(ringMsgObserver);

    }

    public void deleteMsgObserver() {
        if (ringMsgObserver != null) {
            MessageCenterManager.getInstance(activity).deleteRingMsgObserver(ringMsgObserver);
            // Nulling it lets the next addMsgObserver build and register a fresh observer.
            ringMsgObserver=null;
        }
    }

	private void checkPushRegisterStatus() {
        ThreadPoolUtils.getInstance().executorOtherThread(new Runnable() {
            @Override
            public void run() {

                // The token is fetched only when it is null or empty, so an existing value is kept
                // across syncs.
                if (AppInfo.pushToken == null || AppInfo.pushToken.isEmpty()) {
                    AppInfo.pushToken = PushUtil.getPushRegistrationId(TAG + " checkPushRegisterStatus",
                            AppInfo.pushType, activity.getApplicationContext());
                }

                // The device label is also filled only when missing, and is read from the
                // application context.
                if (AppInfo.uniqueDeviceId == null || AppInfo.uniqueDeviceId.isEmpty()) {
                    AppInfo.uniqueDeviceId = SystemInfo.getDeviceUniqueLabel(activity.getApplicationContext());
                    AppLog.d(TAG + " checkPushRegisterStatus", "push uniqueDeviceId, " +
                            "SystemInfo.getDeviceUniqueLabel(getApplicationContext()) =" + AppInfo.uniqueDeviceId);
                }

            }

        }, 1);
    }

    public void checkFaceInfo() {
    }

}
