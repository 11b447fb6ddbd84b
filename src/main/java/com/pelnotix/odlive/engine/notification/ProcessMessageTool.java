/*
 * Turns a JSON push payload into what the user sees for a camera: notifications, an incoming-call
 * screen, dialogs, upgrade state and observer callbacks. processMessage parses the payload with
 * Gson and sends types of 1000 and above to processAccountMessage. For other types it finds the
 * camera by either identifier, normalizes the push time and then switches on msgType. Notification
 * paths go through createNotify, which for type 202 first downloads the attachment image on its
 * own thread, then posts a notification whose tap broadcast reaches NotificationReceiver. The
 * static fields hold the last handled device message and the uid of the last ring that opened the
 * call screen.
 */
package com.pelnotix.odlive.engine.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.lannotix.smarthome.SDKInfo;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.baseutil.JumpPermissionManagement;
import com.evsalor.baseutil.ThreadPoolUtils;
import com.evsalor.baseutil.date.DateConverter;
import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushMessage;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.config.CameraPreferences;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;
import com.evsalor.smarthome.engine.messagecenter.MessageObserverManager;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.DownloadManageActivity;
import com.pelnotix.odlive.activity.LaunchActivity;
import com.pelnotix.odlive.activity.MediaPlayActivity;
import com.pelnotix.odlive.activity.MultiPbActivity;
import com.pelnotix.odlive.activity.MultiPreivewActivity;
import com.pelnotix.odlive.activity.SinglePreviewActivity;
import com.pelnotix.odlive.activity.VideoCallActivity;
import com.pelnotix.odlive.activity.setting.SettingActivity;
import com.pelnotix.odlive.activity.setting.SettingCameraNameActivity;
import com.pelnotix.odlive.activity.setting.SettingDeviceInfoActivity;
import com.pelnotix.odlive.devicemassagecenter.DeviceMessageListActivity;
import com.pelnotix.odlive.utils.file.ConfigFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import com.evsalor.smarthome.engine.camera.CameraUpgradeStatus;

/**
 * All members are static, so the fields below are shared by every caller in the process and keep
 * their values between pushes.
 */
public class ProcessMessageTool {
    /**
     * msgID_, msgType_, devID_ and time_ are written together at the end of processMessage, only
     * for device messages whose type has its own case in the switch.
     */
    public static int msgID_;
    public static int msgType_;
    public static String devID_;
    /**
     * Uid of the last ring that actually launched VideoCallActivity; doorbellAnswer compares
     * against it while the call screen is up.
     */
    public static String doorbellAnswerUid_;
    public static String time_;
    /**
     * When true, each processMessage call first records the SDK version, enables the app log and
     * initializes the config file from the given context before anything else runs.
     */
    public static boolean isEnableAppLog = false;
    private static String TAG = "ProcessMessageTool";

    /**
     * Synchronized on the class, so two pushes never run this method at the same time;
     * createNotify, getAttachment's thread and the receiver are not covered by this lock.
     */
    public static synchronized void processMessage(String message, Context context) {
        if (isEnableAppLog) {
            AppInfo.SDK_VERSION = SDKInfo.getInstance().getSDKVersion();
            AppLog.enableAppLog(context);
            ConfigFile.getInstance().initCfgInfo(context);
        }

        AppLog.d(TAG, "processMessage message = " + message);

        if (message == null) {
            AppLog.e(TAG, "meet exception receive message == null");
            return;
        }

        PushMessage pushMessage = null;
        Gson gson = new Gson();
        try {
            // Malformed JSON throws and is caught below, while input that holds no JSON value,
            // such as an empty string, makes Gson return null instead, which the next check
            // handles.
            pushMessage = gson.fromJson(message, PushMessage.class);
        } catch (Exception e) {
            AppLog.e(TAG, "message = " + message + "exception gson.fromJson(message, PushMessage.class ): " + e.getClass().getSimpleName() + "error: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        if (pushMessage == null) {
            AppLog.e(TAG, "meet exception pushMessage == null");
            return;
        }

        AppLog.d(TAG, "receive CURRENT_UID = " + pushMessage.devID);
        AppLog.d(TAG, "receive deviceId = " + pushMessage.deviceId);
        AppLog.d(TAG, "receive pushMessage.msgType = " + pushMessage.msgType);

        // Types 1000 and above carry no camera, so they skip the camera lookup, the message-center
        // flag and the static fields.
        if (pushMessage.msgType >= 1000) {
            processAccountMessage(context, pushMessage);
            return;
        }

        SHCamera mcamera = null;
        // The local uid devID is preferred and the remote deviceId is used only when devID is null
        // or empty. Whichever identifier found the camera, the other is filled in from it, so
        // later steps can rely on devID. If neither identifier is set or no camera matches, the
        // message is dropped.
        if (pushMessage.devID != null && !pushMessage.devID.isEmpty()) {
            mcamera = CameraManager.getInstance().getCamera(pushMessage.devID);
            if (mcamera != null) {
                pushMessage.deviceId = mcamera.getRemoteCamId();
            }
        } else if (pushMessage.deviceId != null && !pushMessage.deviceId.isEmpty()) {
            mcamera = CameraManager.getInstance().getCameraByRemoteCamId(pushMessage.deviceId);
            if (mcamera != null) {
                pushMessage.devID = mcamera.getUid();
            }
        }
        if (mcamera == null) {
            AppLog.e(TAG, "getCamera mcamera == null");
            return;
        }


        String name = mcamera.getCamName();

        // The time is first parsed as "yyyy-MM-dd HH:mm:ss" and, failing that, as a GMT string.
        Date pushTime = formatDate(pushMessage.time);
        if (pushTime == null) {
            pushTime = DateConverter.GMTStringToDate(pushMessage.time);
        }
        Date nowTime = new Date(System.currentTimeMillis() - 1000);
        // A time that fails both parses, or falls in a different year or month than now minus one
        // second, is replaced by that moment and rewritten in the local pattern. The notification
        // text then never shows an unparseable or far-off time, and the ring age check below
        // treats such a push as fresh.
        if ((pushTime == null) || (nowTime.getYear() != pushTime.getYear()) || (nowTime.getMonth() != pushTime.getMonth())) {
            AppLog.e(TAG, "date format error, pushMessage.time = " + pushMessage.time);
            pushTime = nowTime;
            pushMessage.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(pushTime);
        }
        // pushTime can no longer be null here, so timeString is always the short month.day am/pm
        // hour:minute form used in every title below.
        String timeString = "";
        if (pushTime != null) {
            timeString = new SimpleDateFormat("MM.dd ahh:mm").format(pushTime);
        }

        // The device's new-message flag is set before the switch, so types that show nothing (106,
        // 204, 302) still set it.
        MessageCenterManager.getInstance(context).getMessageCenter(pushMessage.devID).setHasNewDeviceMsg(true);

        // Each notifying case builds the title from the camera name, "-", timeString and a type
        // tag. It fills $1 in a localized template with a name and $2 with the normalized push
        // time.
        switch (pushMessage.msgType) {
            case 100: {
                name += "-" + timeString + "-PIR";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                        context.getString(R.string.pir_notify_content).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                break;
            }

            // Ring types 201, 202 and 301 wake the screen and record whether it is still locked.
            // They open the call screen only when the push is under two minutes old; older rings
            // become an ordinary notification. Example: a ring pushed 90 seconds ago goes to
            // doorbellAnswer, and one pushed 150 seconds ago only notifies.
            case 201:
                SystemInfo.wakeUpAndUnlock(context);
                boolean isLocked = SystemInfo.isLock(context);

                if (isValid(pushTime)) {
                    doorbellAnswer(context, pushMessage, pushMessage.devID, timeString, isLocked);
                } else {
                    name += "-" + timeString + "-Ring notify!";
                    createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                            context.getString(R.string.ring_notify_content).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                }

                break;
            case 202:
                SystemInfo.wakeUpAndUnlock(context);
                boolean isLocked3 = SystemInfo.isLock(context);

                if (isValid(pushTime)) {
                    doorbellAnswer(context, pushMessage, pushMessage.devID, timeString, isLocked3);
                } else {
                    name += "-" + timeString + "-Ring notify!";
                    // The face-detection template uses the name sent in the payload and falls back
                    // to the camera name when the payload has none. Types 202 and 301 both do
                    // this.
                    if (pushMessage.name == null) {
                        pushMessage.name = mcamera.getCamName();
                    }
                    createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                            context.getString(R.string.ring_notify_content_face_detection).replace("$1", pushMessage.name).replace("$2", pushMessage.time), pushMessage);
                }
                break;
            case 203:
                name += "-" + timeString + "-Face detection miss!";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                        context.getString(R.string.fd_miss_notify_content).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                break;
            case 103:
                name += "-" + timeString + "-Full SD card!";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                        context.getString(R.string.sd_full_notify_content).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                break;
            case 104:
                name += "-" + timeString + "-SD card error!";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                        context.getString(R.string.sd_error_notify_content).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                break;
            case 105:
                name += "-" + timeString + "-Camera removed!";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                        context.getString(R.string.device_removed_notify_content).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);


                break;
            // Type 110 notifies and then, if the user is on one of the device screens, shows a
            // disconnect dialog and exits the camera. Type 102 below notifies and shows only a
            // charge warning on those same screens.
            case 110:
                name += "-" + timeString + "-Low Power!";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                        context.getString(R.string.low_power_notify_content).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                disconnect(context, pushMessage.msgType, pushMessage.devID);
                break;
            case 102:
                name += "-" + timeString + "-Low Power!";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                        context.getString(R.string.low_power_notify_content).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                promptLowBattery(context, pushMessage.msgType, pushMessage.devID);

                break;
            // Types 108, 109 and 107 record the upgrade outcome on the camera before notifying;
            // only success also clears the has-new-version flag.
            case 108:
                mcamera.getCameraVersion().setUpgradeStatus(CameraUpgradeStatus.UPGRADE_SUCCESS);
                name += "-" + timeString + "-Upgrade Succeed!";
                mcamera.getCameraVersion().setHasNewVersion(false);
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                        context.getString(R.string.text_upgrade_upgrade_succeed).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                break;
            case 109:
                mcamera.getCameraVersion().setUpgradeStatus(CameraUpgradeStatus.UPGRADE_FAIL);
                name += "-" + timeString + "-Upgrade Failed!";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                        context.getString(R.string.text_upgrade_upgrade_failed).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                break;

            case 107:
                mcamera.getCameraVersion().setUpgradeStatus(CameraUpgradeStatus.UPGRADE_FAIL);
                name += "-" + timeString + "-Upgrade Error!";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                        context.getString(R.string.text_upgrade_download_failed_notify).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                break;

            // Type 106 only marks the camera as upgrading and shows no notification.
            case 106:
                mcamera.getCameraVersion().setUpgradeStatus(CameraUpgradeStatus.UPGRADING);
                break;
            // Only admins see the notification, but observers are told of type 303 with 0 as the
            // argument for every user; type 302 below reaches observers with null and shows
            // nothing.
            case 303:
                name += "-" + timeString + "-Config WiFi Successful!";
                if (mcamera.isAdmin()) {
                    createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                            context.getString(R.string.setup_config_wifi_successful).replace("$1", mcamera.getCamName()).replace("$2", pushMessage.time), pushMessage);
                }
                MessageObserverManager.getInstance().notifyMessage(pushMessage.msgType, 0);
                break;
            case 302:
                MessageObserverManager.getInstance().notifyMessage(pushMessage.msgType, null);
                break;
            case 301:
                SystemInfo.wakeUpAndUnlock(context);
                boolean isLocked2 = SystemInfo.isLock(context);
                if (isValid(pushTime)) {

                    doorbellAnswer(context, pushMessage, pushMessage.devID, timeString, isLocked2);
                } else {
                    name += "-" + timeString + "-Ring notify!";
                    if (pushMessage.name == null) {
                        pushMessage.name = mcamera.getCamName();
                    }
                    createNotify(context, pushMessage.msgID, pushMessage.msgType, name,
                            context.getString(R.string.ring_notify_content_face_detection).replace("$1", pushMessage.name).replace("$2", pushMessage.time), pushMessage);
                }

                break;

            // Type 204 only increments the "pushTest" counter in camera preferences; it shows
            // nothing to the user.
            case 204:
                int testCount = CameraPreferences.readIntDataByName(context, "pushTest");
                CameraPreferences.writeIntDataByName(context, "pushTest", testCount + 1);
                break;
            default:
                // Unknown types are only shown as a tip and not remembered as the last message
                name += "-" + timeString + "-Tips";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, name, pushMessage.msgParam, pushMessage);
                return;
        }

        // Reached by every listed case; the default branch and each early return above leave the
        // previous values in place.
        msgID_ = pushMessage.msgID;
        msgType_ = pushMessage.msgType;
        devID_ = pushMessage.devID;
        time_ = pushMessage.time;
    }

    // A ring is only answered within 2 minutes of its push time
    private static boolean isValid(Date pushDate) {
        boolean ret = false;
        if (pushDate == null) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        // The less-than check is strict, so a push exactly 120000 ms old is rejected. A push time
        // in the future gives a negative difference and counts as valid.
        if (System.currentTimeMillis() - pushDate.getTime() < 2 * 60 * 1000) {
            ret = true;
        }

        AppLog.d(TAG, "isValid=" + ret);
        return ret;
    }

    /**
     * Chooses between a plain notification and launching VideoCallActivity, based on the activity
     * currently in front. If the call screen is already up, a ring from the same uid is ignored
     * and one from another uid becomes a notification. In the background the call screen opens
     * only when canBackgroundStart allows it. In the foreground, single preview gets a
     * notification instead, multi-preview first stops its streams, and other screens launch
     * directly.
     */
    private static void doorbellAnswer(final Context context, PushMessage pushMessage, final String uid, String timeString, boolean isLocked) {

        Activity curActivity = MActivityManager.getInstance().getCurActivity();
        AppLog.d(TAG, "doorbellAnswer activity=" + curActivity + " uid=" + uid);
        if (curActivity != null && curActivity.getClass().equals(VideoCallActivity.class)) {
            AppLog.e(TAG, "doorbellAnswer Already shown!");
            // A repeated ring from the camera already in the call is dropped silently; only a
            // different camera's ring is shown.
            if (!uid.equals(doorbellAnswerUid_)) {
                SHCamera mcamera = CameraManager.getInstance().getCamera(uid);

                String camName = mcamera.getCamName();
                camName += "-" + timeString + "-Ring!";
                createNotify(context, pushMessage.msgID, pushMessage.msgType, camName, context.getString(R.string.ring_notify_content).replace("$1", mcamera.getCamName())
                        .replace("$2", pushMessage.time), pushMessage);
                AppLog.e(TAG, "show notify!");
            }
            return;
        } else {
            if (SystemInfo.isBackground(context) || curActivity == null) { //if the app is in background
                // When background start is allowed this branch does nothing and control falls
                // through to the launch below.
                if (JumpPermissionManagement.canBackgroundStart(context)) {
                } else {
                    SHCamera mcamera = CameraManager.getInstance().getCamera(uid);
                    String camName = mcamera.getCamName();
                    camName += "-" + timeString + "-Ring!";
                    createNotify(context, pushMessage.msgID, pushMessage.msgType, camName, context.getString(R.string.ring_notify_content).replace("$1", mcamera.getCamName())
                            .replace("$2", pushMessage.time), pushMessage);
                    AppLog.e(TAG, "show notify!");
                    return;
                }
            } else {
                // Each streaming preview is stopped before the call screen opens; null cameras,
                // cameras without a preview and idle previews are skipped.
                if (curActivity.getClass().equals(MultiPreivewActivity.class)) {
                    List<SHCamera> cameras = CameraManager.getInstance().getCameras();
                    if (cameras != null && cameras.size() > 0) {
                        for (int i = 0; i < cameras.size(); i++) {
                            SHCamera mcamera = cameras.get(i);
                            if (mcamera != null && mcamera.getPreview() != null && mcamera.getPreview().isStreaming()) {
                                mcamera.getPreview().stop();
                            }
                        }
                    }
                } else if (curActivity.getClass().equals(SinglePreviewActivity.class)) {
                    AppLog.d(TAG, "doorbellAnswer current is Single Preview");
                    SHCamera mcamera = CameraManager.getInstance().getCamera(uid);
                    String camName = mcamera.getCamName();
                    camName += "-" + timeString + "-Ring!";
                    createNotify(context, pushMessage.msgID, pushMessage.msgType, camName, context.getString(R.string.ring_notify_content).replace("$1", mcamera.getCamName())
                            .replace("$2", pushMessage.time), pushMessage);
                    return;
                } else if (curActivity.getClass().equals(MediaPlayActivity.class)) {
                    AppLog.d(TAG, "doorbellAnswer current is MediaPlayActivity ");

                }
            }
        }

        AppLog.d(TAG, "Intent uid=" + uid);

        // The intent carries the uid, the lock state, the whole push message and the display time.
        // NEW_TASK is needed because the launch goes through the application context rather than
        // an activity, and EXCLUDE_FROM_RECENTS keeps the call screen out of the recents list.
        Intent i = new Intent();
        i.putExtra("uid", uid);
        i.putExtra("isLocked", isLocked);
        i.putExtra("pushMsg", pushMessage);
        i.putExtra("pushTime", timeString);
        i.setClass(context, VideoCallActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.getApplicationContext().startActivity(i);

        // The ring flag and doorbellAnswerUid_ are set only after a launch; the notification-only
        // paths above return before reaching here.
        MessageCenterManager.getInstance(context).setHasRingMsg(true);
        doorbellAnswerUid_ = uid;
    }


    /**
     * Acts only when the current activity is one of seven device screens and returns otherwise. It
     * shows the disconnect dialog on the current activity and then hands the camera exit to the
     * thread pool.
     */
    private static void disconnect(Context context, int msgType, String uid) {

        Activity curActivity = MActivityManager.getInstance().getCurActivity();
        AppLog.d(TAG, "disconnect activity=" + curActivity + " uid=" + uid);
        if (curActivity != null) {
            if (curActivity.getClass().equals(SinglePreviewActivity.class)
                    || curActivity.getClass().equals(SettingActivity.class)
                    || curActivity.getClass().equals(SettingCameraNameActivity.class)
                    || curActivity.getClass().equals(SettingDeviceInfoActivity.class)
                    || curActivity.getClass().equals(MultiPbActivity.class)
                    || curActivity.getClass().equals(MediaPlayActivity.class)
                    || curActivity.getClass().equals(DownloadManageActivity.class)) {
            } else {
                return;
            }
        } else {
            return;
        }

        final SHCamera shCamera = CameraManager.getInstance().getCamera(uid);
        if (shCamera != null) {
            String name = shCamera.getCamName();
            String showMsg = context.getString(R.string.low_power_disconnnect).replace("$1", name);

            // The activity is captured when the dialog is shown, so the task checks that screen
            // even if the user has moved on by the time it runs.
            final Activity activity = curActivity;
            AppDialog.showDisconnectDialog(MActivityManager.getInstance().getCurActivity(), showMsg);
            Runnable r = new Runnable() {
                @Override
                public void run() {

                    // On single preview, auto-reconnect is cancelled on the captured activity
                    // before the camera exits.
                    if (activity instanceof SinglePreviewActivity) {
                        SinglePreviewActivity singlePreviewActivity = (SinglePreviewActivity) activity;
                        singlePreviewActivity.cancelAutoReconnect();
                    }
                    shCamera.exit();
                }
            };
            ThreadPoolUtils.getInstance().executorOtherThread(r, 10);
        }


    }

    /**
     * Uses the same screen filter as disconnect but only shows a warning dialog with the camera
     * name; the camera stays connected.
     */
    private static void promptLowBattery(Context context, int msgType, String uid) {

        Activity curActivity = MActivityManager.getInstance().getCurActivity();
        AppLog.d(TAG, "disconnect activity=" + curActivity + " uid=" + uid);
        if (curActivity != null) {
            if (curActivity.getClass().equals(SinglePreviewActivity.class)
                    || curActivity.getClass().equals(SettingActivity.class)
                    || curActivity.getClass().equals(SettingCameraNameActivity.class)
                    || curActivity.getClass().equals(SettingDeviceInfoActivity.class)
                    || curActivity.getClass().equals(MultiPbActivity.class)
                    || curActivity.getClass().equals(MediaPlayActivity.class)
                    || curActivity.getClass().equals(DownloadManageActivity.class)) {
            } else {
                return;
            }
        } else {
            return;
        }

        final SHCamera shCamera = CameraManager.getInstance().getCamera(uid);
        if (shCamera != null) {
            String name = shCamera.getCamName();
            String showMsg = context.getString(R.string.low_power_prompt_charge).replace("$1", name);

            AppDialog.showDialogWarn(MActivityManager.getInstance().getCurActivity(), showMsg);
        }


    }


    /**
     * Only when the message's own msgType is 202 is pushMessage.attachment downloaded first. Both
     * outcomes call the seven-argument version, the failure with null so the default logo is used;
     * a null or malformed URL also ends in onError. Because the download runs on its own thread,
     * that notification can be posted after processMessage has returned.
     */
    public static void createNotify(final Context context, final int messageId, final int messageType, final String title, final String message, final PushMessage pushMessage) {

        if (pushMessage.msgType == 202) {
            getAttachment(pushMessage.attachment, new PushOnCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    createNotify(context, messageId, messageType, title, message, pushMessage, bitmap);

                }

                @Override
                public void onError(String msg) {
                    AppLog.e(TAG, "createNotify getAttachment error: " + msg);
                    createNotify(context, messageId, messageType, title, message, pushMessage, null);
                }
            });
        } else {
            createNotify(context, messageId, messageType, title, message, pushMessage, null);
        }


    }

    /**
     * Wakes the screen and posts the notification. Its tap sends a broadcast to
     * NotificationReceiver with the push message, the type as a decimal string, the device uid and
     * the time. Account messages pass null as the message, so those notifications show only a
     * title.
     */
    public static void createNotify(final Context context, final int messageId, final int messageType, final String title, final String message, final PushMessage pushMessage, Bitmap attachment) {
        AppLog.d(TAG, "createNotify onReceive");
        // wake up app
        SystemInfo.wakeUpAndUnlock(context);

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("notify_pushmessage", pushMessage);
        intent.putExtra("message_type", messageType + "");
        intent.putExtra("message_uid", pushMessage.devID);
        intent.putExtra("message_time", pushMessage.time);

        // A random id lets notifications stack instead of replacing each other. Two equal ids
        // would make the later one replace the earlier. As the request code it also gives each
        // notification its own PendingIntent and extras.
        int id = new Random().nextInt();
        // FLAG_IMMUTABLE fixes the extras at creation, and FLAG_UPDATE_CURRENT replaces the extras
        // of an existing PendingIntent with the same request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On Android 8.0 and later a notification is shown only if a channel with this id has
        // already been created.
        String channelID = "subscribe";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);

        // The small icon depends on the type: 100 uses the detection icon, 201 and 202 use the
        // ring icon, and every other type uses the default push icon.
        int resID = R.drawable.push_icon;
        if (messageType == 100) {
            resID = R.drawable.message_center_btn_action_detection;
        } else if (messageType == 201 ||
                messageType == 202) {
            resID = R.drawable.message_center_btn_ring;
        }
        // A null bitmap, whether from a failed download, a body that did not decode or no download
        // at all, is replaced by the default logo.
        if (attachment == null) {
            attachment = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_logo);
        }
        builder.setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setSmallIcon(resID)
                .setLargeIcon(attachment)
                .setColor(context.getResources().getColor(R.color.primary))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(NotificationCompat.DEFAULT_ALL);

        Notification notification = builder.build();
        // Plain assignment overwrites any flags the builder set and leaves only auto-cancel, so a
        // tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        AppLog.i(TAG, "showNotification");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The random id is reused as the notification id, so each call adds a new entry rather
        // than updating an earlier one.
        notificationManager.notify(id, notification);
    }


    /**
     * Returns null for null input or text that does not match the local pattern. parse reads from
     * the start of the string and ignores trailing text, and the default parser is lenient, so an
     * hour of 25 rolls into the next day instead of failing.
     */
    private static Date formatDate(String time) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Each call starts a new thread, and the callback runs on that thread rather than the main
     * thread. A non-success HTTP status makes getInputStream throw, which leads to onError. A body
     * that is not an image decodes to null, which is passed to onSuccess. The stream and the
     * connection are closed in finally whatever the outcome.
     */
    public static void getAttachment(String urlString, PushOnCallback onCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    AppLog.d(TAG, "getAttachment run: to connect");
                    conn.connect();
                    AppLog.d(TAG, "getAttachment run: have connected");
                    inputStream = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    onCallback.onSuccess(bitmap);
                } catch (Exception e) {
                    AppLog.e(TAG, "getAttachment error: " + e.getMessage());
                    onCallback.onError(e.getMessage());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            AppLog.e(TAG, "getAttachment close error: " + e.getMessage());
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                        AppLog.d(TAG, "getAttachment run: have disconnect");
                    }
                }

            }
        }).start();

    }

    /**
     * Account messages are parsed only as GMT strings, and their time is always rewritten in the
     * local pattern, even when it was valid. The title is that time plus msgParam. Types 1201 and
     * 1202 notify and tell observers, 1205 only tells observers, and any other type only notifies.
     */
    private static void processAccountMessage(Context context, PushMessage pushMessage) {
        Date pushTime = DateConverter.GMTStringToDate(pushMessage.time);
        Date nowTime = new Date(System.currentTimeMillis() - 1000);
        if ((pushTime == null) || (nowTime.getYear() != pushTime.getYear()) || (nowTime.getMonth() != pushTime.getMonth())) {
            AppLog.e(TAG, "date format error, pushMessage.time = " + pushMessage.time);
            pushTime = nowTime;
        }
        pushMessage.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(pushTime);
        String title = pushMessage.time + " " + pushMessage.msgParam;
        switch (pushMessage.msgType) {
            case 1201:
                createNotify(context, pushMessage.msgID, pushMessage.msgType, title, null, pushMessage);
                MessageObserverManager.getInstance().notifyMessage(pushMessage.msgType, pushMessage);
                break;
            case 1202:
                createNotify(context, pushMessage.msgID, pushMessage.msgType, title, null, pushMessage);
                MessageObserverManager.getInstance().notifyMessage(pushMessage.msgType, pushMessage);
                break;
            case 1205:
                MessageObserverManager.getInstance().notifyMessage(pushMessage.msgType, pushMessage);
                break;
            default:
                createNotify(context, pushMessage.msgID, pushMessage.msgType, title, null, pushMessage);
                break;
        }
    }


    /**
     * Handles the broadcast sent when a notification is tapped, and sets the ring flag on every
     * tap. In the background, a tap with no current activity or no uid opens LaunchActivity with
     * the push message. Any other background tap rebuilds the multi-preview and message-list
     * stack. In the foreground only device types below 1000 with a known camera are handled.
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgType = intent.getStringExtra("message_type");
            // The type comes back as the decimal string that createNotify stored and is parsed to
            // an int here.
            int type = Integer.valueOf(msgType);
            String uid = intent.getStringExtra("message_uid");
            String name = intent.getStringExtra("message_name");
            String time = intent.getStringExtra("message_time");
            AppLog.d(TAG, "NotificationReceiver messageType=" + msgType + "uid=" + uid + " time=" + time);

            MessageCenterManager.getInstance(context).setHasRingMsg(true);
            if (SystemInfo.isBackground(context)) {
                if (MActivityManager.getInstance().getCurActivity() == null || uid == null || uid.isEmpty()) {
                    Intent launchIntent = new Intent(context, LaunchActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("notify_pushmessage", intent.getSerializableExtra("notify_pushmessage"));
                    launchIntent.putExtras(bundle);
                    context.startActivity(launchIntent);
                } else {
                    // Every activity except multi-preview is finished first, so the two started
                    // below form the whole back stack.
                    MActivityManager.getInstance().finishAllActivityExceptOne(MultiPreivewActivity.class);
                    Intent multiPreviewIntent = new Intent(context, MultiPreivewActivity.class);
                    multiPreviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent deviceMessageListIntent = new Intent(context, DeviceMessageListActivity.class);
                    deviceMessageListIntent.putExtra("uid", uid);
                    // Starting both intents together places the device message list on top of
                    // multi-preview, so Back returns to multi-preview.
                    context.startActivities(new Intent[]{multiPreviewIntent, deviceMessageListIntent});
                }

            } else if (type < 1000) {
                if (uid == null || uid.isEmpty()) {
                    return;
                }
                SHCamera camera = CameraManager.getInstance().getCamera(uid);
                if (camera == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // All cameras are exited on a separate thread that runs alongside the
                        // navigation below; nothing waits for it to finish.
                        CameraManager.getInstance().exitAll();
                    }
                }).start();
                Activity mainActivity = MActivityManager.getInstance().getCurActivity();
                // If the message list for this same uid is already in front, the stack is left
                // alone; the camera exit above has still been started.
                if (mainActivity != null && mainActivity.getClass().equals(DeviceMessageListActivity.class) && mainActivity.getIntent().getStringExtra("uid").equals(uid)) {
                    return;
                }
                MActivityManager.getInstance().finishAllActivityExceptOne(MultiPreivewActivity.class);
                Intent multiPreviewIntent = new Intent(context, MultiPreivewActivity.class);
                multiPreviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent deviceMessageListIntent = new Intent(context, DeviceMessageListActivity.class);
                deviceMessageListIntent.putExtra("uid", uid);
                context.startActivities(new Intent[]{multiPreviewIntent, deviceMessageListIntent});

            }
        }

    }

    /**
     * getAttachment calls these from its download thread, not the main thread, so implementations
     * must not touch views directly.
     */
    public interface PushOnCallback {
        void onSuccess(Bitmap bitmap);

        void onError(String errorMsg);
    }

}
