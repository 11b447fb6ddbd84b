/*
 * Runs the live-preview screen for one camera, picked by the "uid" intent extra. It connects with
 * retries inside a 120-second window, starts the stream through the view, and drives talk, mute,
 * snapshots, recording, fullscreen, firmware-upgrade prompts and face-data sync. The expected call
 * order is the constructor, then setView, then prepareUI. On each successful connection
 * ConnectCallBack runs initData on previewHandler and then starts the stream. Blocking camera and
 * server calls run on new threads and post their UI changes to previewHandler. Those threads and
 * the UI share the flags continueAutoReconnect, isAppInBackground, stopPreview, allowTalking and
 * isTalking, plus connectionClientCount.
 */
package com.pelnotix.odlive.presenter;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.audiofx.AutomaticGainControl;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lannotix.smarthome.Config;
import com.lannotix.smarthome.am.entity.CameraCover;
import com.lannotix.smarthome.am.entity.FaceInfo;
import com.lannotix.smarthome.exception.IchDeviceLocalPlaybackException;
import com.lannotix.smarthome.exception.IchDeviceReachMaxSessionUnsupportRecordException;
import com.lannotix.smarthome.exception.IchDeviceRecordingExceedMaxSessionException;
import com.lannotix.smarthome.exception.IchInvalidPasswdException;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchIsDownloadingException;
import com.lannotix.smarthome.exception.IchNoSDCardException;
import com.lannotix.smarthome.exception.IchNotSupportedException;
import com.lannotix.smarthome.exception.IchPermissionDeniedException;
import com.lannotix.smarthome.exception.IchPlayingVideoByOthersException;
import com.lannotix.smarthome.exception.IchSDCardErrorException;
import com.lannotix.smarthome.exception.IchSDCardMemoryFullException;
import com.lannotix.smarthome.exception.IchTutkCannotFindDeviceException;
import com.lannotix.smarthome.exception.IchTutkDeviceAlreadyConnectedException;
import com.lannotix.smarthome.exception.IchTutkDeviceExceedMaxSessionException;
import com.lannotix.smarthome.exception.IchTutkDeviceOffLineException;
import com.lannotix.smarthome.type.ICatchEvent;
import com.evsalor.account.AccountManager;
import com.evsalor.account.HttpErrorCode;
import com.evsalor.account.IFaceOperator;
import com.evsalor.account.ServerCameraOperator;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.FileUtil;
import com.evsalor.baseutil.ScreenUtils;
import com.evsalor.baseutil.ThreadPoolUtils;
import com.evsalor.baseutil.ZipUtil;
import com.evsalor.baseutil.bitmap.BitmapTools;
import com.evsalor.baseutil.date.DateConverter;
import com.evsalor.baseutil.download.DownLoadUtils;
import com.evsalor.baseutil.imageloader.ImageLoaderConfig;
import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.io.CleanCacheUtil;
import com.evsalor.baseutil.io.FileOper;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.network.NetWorkUtils;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.control.CameraControl;
import com.evsalor.smarthome.engine.preview.RecordObserver;
import com.evsalor.smarthome.engine.property.IPropertyObserver;
import com.evsalor.smarthome.engine.property.PropertyIntSubject;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.setting.SettingActivity;
import com.pelnotix.odlive.activity.setting.checkfwupdate.CheckFwUpdateActivity;
import com.pelnotix.odlive.engine.album.download.DownloadFileInfo;
import com.pelnotix.odlive.engine.album.download.DownloadManager;
import com.pelnotix.odlive.engine.album.download.DownloadStatus;
import com.pelnotix.odlive.engine.preview.AudioCacheInfo;
import com.pelnotix.odlive.engine.preview.SinglePreviewListenerManager;
import com.pelnotix.odlive.engine.preview.VideoCacheInfo;
import com.pelnotix.odlive.engine.setting.SettingManager;
import com.pelnotix.odlive.entity.DebugInfo;
import com.pelnotix.odlive.interfaces.ISinglePreviewView;
import com.pelnotix.odlive.shapp.InnerRecevier;
import com.pelnotix.odlive.ui.customcomponent.MPreviewView;
import com.pelnotix.odlive.ui.dialog.SettingDialog.DevicePassWordDialog;
import com.pelnotix.odlive.utils.convert.APPConvert.ConvertTools;
import com.pelnotix.odlive.utils.convert.SDKConvert.ExceptionConvert;
import com.pelnotix.odlive.utils.file.ConfigFile;
import com.pelnotix.odlive.utils.table.DrawableTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import com.evsalor.smarthome.engine.camera.CameraUpgradeStatus;

public class SinglePreviewPresenter extends BasePresenter {
    private static final String TAG = "SinglePreviewPresenter";
    /**
     * Length of the reconnect window in milliseconds (120000 ms, two minutes). It is counted from
     * autoReconnectStartTime, which connectInit sets, and isContinueAutoReconnect compares the
     * elapsed time against it.
     */
    private static final long AUTO_RECONNECT_TIMEOUT = 120000;
    ISinglePreviewView singlePreviewView;
    Activity activity;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the presenter. Every view update from worker threads is posted here. It is also
     * passed to SinglePreviewListenerManager, so the message codes handled in PreviewHandler
     * arrive on it.
     */
    private Handler previewHandler = new PreviewHandler();
    /**
     * Read from the "isRing" intent extra in the constructor and again in resumePreview. When
     * true, the settings button stays hidden, and startAudioServer opens talk by itself unless
     * push-to-talk is configured.
     */
    private boolean isFromRing = false;
    /**
     * Flipped by fullscreenSwitch and by back(). While it is true, ShowOrHideStatusBar does
     * nothing and back() leaves the screen instead of leaving landscape.
     */
    private boolean orientationIsVertical = true;
    /**
     * Passed as the size argument of BitmapTools.qualityCompress when the preview thumbnail is
     * saved in updatePVThumbnail.
     */
    private int maxCoverSize = 60;
    /**
     * Assigned in initData after a connection succeeds and null before that.
     * delObserverAndEventListener checks it before clearing the record observer.
     */
    private CameraControl cameraControl;
    /**
     * Released and created again on every initData call, so repeated reconnects reuse one player
     * per sound. Besides recording feedback, this beep is also played by muteSwitch and
     * talkToVisitor.
     */
    private MediaPlayer videoCaptureStartBeep;
    private MediaPlayer stillCaptureStartBeep;
    /**
     * Created in addObserverAndEventListener. The recording-time timer feeds it once a second, and
     * it posts the formatted elapsed time to the view.
     */
    private RecordObserver recordObserver;
    /**
     * Start of the current reconnect window in wall-clock milliseconds. connectInit sets it, and
     * isContinueAutoReconnect reads it.
     */
    private long autoReconnectStartTime;
    /**
     * Incremented by every connectToCamera attempt, including recursive retries, and reset to 0 by
     * connectInit. In this file it only appears in log lines.
     */
    private int autoReconnectCount = 0;
    /**
     * connectInit sets it to true. back(), appIntoBackgroundProcess, cancelAutoReconnect and
     * certain server error codes set it to false. While false, a connection or stream that still
     * succeeds is torn down again, and the failure dialog is suppressed.
     */
    private boolean continueAutoReconnect = true;
    private Vibrator vibrator;
    private final boolean CONNECT_DEBUG = false;
    /**
     * Set when the battery status property reports 1. While charging, battery-level updates leave
     * the icon alone, and showUpgradeDialog skips its 50 battery-level check.
     */
    private boolean isCharging = false;
    private InnerRecevier mEntityKeysReceiver;

    /**
     * Set once the app has been sent to the background.
     */
    private boolean isAppInBackground;

    /**
     * Whether talking is allowed while other clients are connected.
     */
    private boolean allowTalking = false;

    /**
     * Set when the preview has been left, so a stream that starts afterwards is stopped again.
     */
    private boolean stopPreview = false;

    /**
     * State of the device's talk switch: on allows talking, off forbids it.
     */
    private boolean talkSwitchTurnOn = true;

    /**
     * The four property subjects come from shCamera.getProperties() in
     * addObserverAndEventListener. They are kept as fields so their observers can read the latest
     * value and event.
     */
    private PropertyIntSubject batteryLevelSubject;
    private PropertyIntSubject batteryStatusSubject;
    private PropertyIntSubject recordingStatusSubject;
    private PropertyIntSubject snapStatusSubject;
    /**
     * Updated only by message 121 in PreviewHandler. Any value above 1 blocks setting() and
     * showUpgradeDialog, and it blocks talking unless allowTalking has latched.
     */
    private int connectionClientCount = 0;
    /**
     * whether support the functions that talk to device.
     */
    public final boolean enableTalk = true;
    /**
     * Tick counter for the recording indicator blink: even ticks show it and odd ticks hide it.
     * stopVideoRecordingTimer resets it to 0.
     */
    private int recordCount = 0;
    /**
     * Written by setVideoRecordingStatus with the state the UI is currently showing, which may be
     * optimistic before the device confirms it.
     */
    private boolean isRecording = false;
    private SinglePreviewListenerManager singlePreviewListenerManager;
    private AudioRecord audioRecord;
    /**
     * Counts server replies whose error code is 10057 during one reconnect window. The third such
     * reply ends the attempts with the device-offline text. connectInit resets it.
     */
    private int getUUIDErrorCount = 0;
    /**
     * Elapsed recording seconds. It is seeded from the device event in startRecordingTimeTimer and
     * post-incremented on each one-second tick.
     */
    private int recordSecs = 0;
    /**
     * Set once in the constructor from CameraManager using the intent uid. Almost every method
     * goes through it, and a few guard it against null.
     */
    final SHCamera shCamera;
    /**
     * Registered with DownloadManager in prepareUI. It turns Completed, Cancelled and Error
     * download states into a toast followed by the file name. Other states, and objects that are
     * not DownloadFileInfo, produce nothing.
     */
    ICameraObserver iCameraObserver = new ICameraObserver() {

        @Override
        public void notify(Object object) {
            // The toast goes to whichever activity is in front, so it still shows after the user
            // has moved on from this screen. With no current activity the notification is dropped
            // before anything is posted.
            final Activity currentActivity = MActivityManager.getInstance().getCurActivity();
            if (currentActivity == null) {
                AppLog.d(TAG, "currentActivity is null");
                return;
            }
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (object instanceof DownloadFileInfo) {
                        DownloadFileInfo downloadFileInfo = (DownloadFileInfo) object;
                        if (downloadFileInfo.getStatus() == DownloadStatus.Completed) {
                            MyToast.show(currentActivity, currentActivity.getString(R.string.completed_download_file) + downloadFileInfo.getFile().getFileName());
                        } else if (downloadFileInfo.getStatus() == DownloadStatus.Cancelled) {
                            MyToast.show(currentActivity, currentActivity.getString(R.string.cancal_download_file) + downloadFileInfo.getFile().getFileName());
                        } else if (downloadFileInfo.getStatus() == DownloadStatus.Error) {
                            MyToast.show(currentActivity, currentActivity.getString(R.string.error_download_file) + downloadFileInfo.getFile().getFileName());
                        }
                    }
                }
            });
        }
    };
    /**
     * Read from the "isLocked" intent extra. initActivityCfg uses it to choose between lock-screen
     * window flags and keep-screen-on only.
     */
    private boolean isLocked = false;

    /**
     * Reads the intent extras, resolves the camera by uid and builds the two firmware observers.
     * It then registers them at once, so unregisterFwVersionObserver must later remove these same
     * instances.
     */
    public SinglePreviewPresenter(Activity itf) {
        super(itf);
        this.activity = itf;
        String uid = activity.getIntent().getStringExtra("uid");
        isFromRing = activity.getIntent().getBooleanExtra("isRing", false);
        isLocked = activity.getIntent().getBooleanExtra("isLocked", false);
        AppLog.d(TAG, "intent uid is :" + uid + ", isFromRing=" + isFromRing + ", isLocked=" + isLocked);
        CameraManager cameraManager = CameraManager.getInstance();
        shCamera = cameraManager.getCamera(uid);
        // The update data is cast to boolean. Only true does anything: it posts showUpgradeDialog
        // to previewHandler, because the observer may be notified on any thread.
        newFwVersionObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                boolean hasNewVersion = (boolean) data;
                if (hasNewVersion) {
                    previewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpgradeDialog();
                        }
                    });
                }
            }
        };
        // When the upgrade status becomes DOWNLOADING or UPGRADING, the preview is stopped and the
        // firmware update screen is opened through gotoCheckFwUpdateActivity. Other status values
        // are ignored.
        upgradeStatusObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                int lastUpgradeStatus = (int) data;
                if (lastUpgradeStatus == CameraUpgradeStatus.DOWNLOADING || lastUpgradeStatus == CameraUpgradeStatus.UPGRADING) {
                    gotoCheckFwUpdateActivity();
                }
            }
        };
        registerFwVersionObserver();
    }

    /**
     * Must run before prepareUI and initData, because both use singlePreviewView. It shows the
     * cached preview thumbnail and disables the fullscreen switch and vertical operate layout;
     * onStreamingSuccess re-enables them. AppInfo.PUSH_TO_TALK picks between the hold-to-talk
     * buttons and the toggle talk buttons.
     */
    public void setView(ISinglePreviewView view) {
        this.singlePreviewView = view;
        singlePreviewView.setBackgroundImage(shCamera.getPvThumb());
        singlePreviewView.setBackgroundImageVisibility(View.VISIBLE);
        singlePreviewView.setFullscreenSwitchEnable(false);
        singlePreviewView.setOperateLayoutVerticalEnable(false);
        initActivityCfg();
        boolean isPushToTalk = ConfigFile.getInstance().readConfig(activity, "pushToTalk");
        AppLog.d(TAG, "isPushToTalk=" + isPushToTalk);
        AppLog.d(TAG, "AppInfo.PUSH_TO_TALK=" + AppInfo.PUSH_TO_TALK);
        if (AppInfo.PUSH_TO_TALK) {
            singlePreviewView.setTalkPressVisibility(View.VISIBLE);
            singlePreviewView.setTalkPressVerticalVisibility(View.VISIBLE);
            singlePreviewView.setTalkVisibility(View.GONE);
            singlePreviewView.setTalkVerticalVisibility(View.GONE);
        } else {
            singlePreviewView.setTalkPressVisibility(View.GONE);
            singlePreviewView.setTalkPressVerticalVisibility(View.GONE);
            singlePreviewView.setTalkVisibility(View.VISIBLE);
            singlePreviewView.setTalkVerticalVisibility(View.VISIBLE);
        }
        if (isFromRing) {
            singlePreviewView.setSettingBtnVisibility(View.GONE);
        } else {
            singlePreviewView.setSettingBtnVisibility(View.VISIBLE);
        }
    }

    /**
     * The stream-status listener is installed before connecting, so the first stream result is
     * caught. connectInit opens a fresh 120-second window, and the first attempt starts with no
     * delay.
     */
    public void prepareUI() {
        AppLog.d(TAG, "prepareUI");
        setStreamStatusListener();
        connectInit();
        autoReconnectCamera(new ConnectCallBack(), 0);
        DownloadManager.getInstance().setDownloadStatusObserver(iCameraObserver);
    }

    /**
     * When locked, addFlags ORs in the flags that show the window over the lock screen, dismiss
     * the keyguard, turn the screen on and keep it on. Otherwise setFlags uses FLAG_KEEP_SCREEN_ON
     * as both value and mask, so only that bit changes.
     */
    @Override
    public void initActivityCfg() {
        if (isLocked) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Runs on previewHandler each time ConnectCallBack succeeds. Captures go to the external DCIM
     * directory under ODLive plus the remote camera id; for id "123" the path ends in
     * /DCIM/ODLive/123. It also recreates the two beeps, attaches observers and listeners,
     * refreshes the mode title, fetches the AudioRecord and builds the video-size popup.
     */
    public void initData() {
        AppLog.d(TAG, "....start initData");
        cameraControl = shCamera.getControl();
        String DCIMDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM";
        String ODLiveRootPath = DCIMDirectory + "/ODLive/" + shCamera.getRemoteCamId();
        shCamera.getControl().setImagePath(ODLiveRootPath);
        Config.getInstance().setPreviewCacheParam(1000, 200);
        // The players from an earlier connection are released before new ones are created, so only
        // one pair stays allocated across reconnects.
        if (videoCaptureStartBeep != null) {
            videoCaptureStartBeep.release();
        }
        if (stillCaptureStartBeep != null) {
            stillCaptureStartBeep.release();
        }
        videoCaptureStartBeep = MediaPlayer.create(activity, R.raw.camera_timer);
        stillCaptureStartBeep = MediaPlayer.create(activity, R.raw.captureshutter);
        addObserverAndEventListener();
        setTutkConnectMode();
        audioRecord = shCamera.getAudioRecord();
        singlePreviewView.initPopupWindow();
    }

    /**
     * Button entry point for taking a photo. It defers to remoteCapture, which holds the
     * permission and SD card checks.
     */
    public void startPhotoCapture() {
        remoteCapture();
    }

    /**
     * Only admin users may capture; others get a toast. sdcardWarning stops the capture when there
     * is no card or the card is full. The capture runs on a new thread. The button is disabled and
     * a fullscreen progress dialog shows until the finally block restores them, and any non-zero
     * result shows a failure toast.
     */
    public void remoteCapture() {
        if (!shCamera.isAdmin()) {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyToast.show(activity, R.string.device_remote_capture_tips);
                }
            });
            return;
        }

        if (sdcardWarning()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        singlePreviewView.setCaptureBtnEnability(false);
                        stillCaptureStartBeep.start();
                        MyProgressDialog.showProgressDialogForFullsreen(activity, R.string.text_is_capturing);
                    }
                });
                // Starts at -1, so when remoteCapture throws, the finally block still sees a
                // failure and shows the toast.
                int ret = -1;

                try {
                    ret = shCamera.getControl().remoteCapture();
                } catch (Exception e) {
                    AppLog.e(TAG, "remoteCapture failed: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    previewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            singlePreviewView.setCaptureBtnEnability(true);
                            MyProgressDialog.closeProgressDialog();
                        }
                    });

                    if (ret != 0) {
                        previewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.show(activity, R.string.text_operation_failed, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    final void updateSystemAlbum(String picPath) {
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + picPath)));
    }

    /**
     * Toggles preview audio on the calling thread. A result of 0 means success, and the icons are
     * swapped: muted shows selector_mute_off_btn_full in fullscreen and mute_on in portrait. Any
     * other result shows a toast and leaves the icons as they were.
     */
    public void muteSwitch() {
        videoCaptureStartBeep.start();
        boolean isMuted = shCamera.getPreview().isMute();
        int ret = shCamera.getPreview().mute(!isMuted);

        if (ret == 0) {
            if (!isMuted) {
                singlePreviewView.setMuteImageResource(R.drawable.selector_mute_off_btn_full);
                singlePreviewView.setMuteImageResourceVertical(R.drawable.mute_on);
            } else {
                singlePreviewView.setMuteImageResource(R.drawable.selector_mute_on_btn_full);
                singlePreviewView.setMuteImageResourceVertical(R.drawable.mute_off);
            }
        } else {
            Toast.makeText(activity, R.string.text_operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toggle entry for two-way talk. Starting is refused with a dialog when the device's talk
     * switch is off, or when more than one client is connected and allowTalking has not latched.
     * Otherwise the talking flag is set before the sender starts, and a failed start clears it
     * again. When already talking, this call stops talk instead.
     */
    public void talkToVisitor() {
        AppLog.i(TAG, "isTalking().......=" + isTalking());
        if (!isTalking()) {
            if (!talkSwitchTurnOn) {
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String content = activity.getString(R.string.multil_client_talking_tips);
                        AppDialog.showDialogWarn(MActivityManager.getInstance().getCurActivity(), activity.getString(R.string.text_tips), content, new AppDialog.OnDialogSureClickListener() {
                            @Override
                            public void onSure() {
                            }
                        });
                    }
                });
                return;
            }

            if (connectionClientCount > 1 && !allowTalking) {
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String content = activity.getString(R.string.multil_client_connection_tips);
                        AppDialog.showDialogWarn(MActivityManager.getInstance().getCurActivity(), activity.getString(R.string.text_tips), content, new AppDialog.OnDialogSureClickListener() {
                            @Override
                            public void onSure() {
                            }
                        });
                    }
                });
                return;
            }

            AppLog.d(TAG, "need talk System.currentTimeMillis() =" + System.currentTimeMillis());
            videoCaptureStartBeep.start();
            // The flag is set on the caller's thread before the background start. A quick second
            // tap therefore takes the stopTalking branch instead of starting a second sender.
            setTalking(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ret = shCamera.getAudioSender().start();
                    if (ret) {
                        AppLog.d(TAG, "startSendAudioFrame succeed");
                    } else {
                        setTalking(false);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "start send audio frame failed", Toast.LENGTH_LONG).show();
                            }
                        });
                        AppLog.e(TAG, "startSendAudioFrame failed");
                    }
                }
            }).start();
        } else {
            stopTalking();
        }
    }

    /**
     * Called from initData after every connection. Each property observer captures its value on
     * the notifying thread and hands UI work to previewHandler. Recording and snapshot events are
     * processed on fresh threads, because their handlers call camera control methods.
     */
    public void addObserverAndEventListener() {
        recordObserver = new RecordObserver() {
            @Override
            public void notify(final int secCount, String nsFileName) {
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        singlePreviewView.setRecordingTime(ConvertTools.secondsToHours(secCount));
                    }
                });

            }
        };
        // Clears any record observer still held by the control from an earlier session before the
        // new one is used.
        cameraControl.clearVideoRecordObserver();

        // While charging, level updates are ignored for the icon so the charging indicator stays.
        // The icon is redrawn from the latest level when charging stops.
        batteryLevelSubject = shCamera.getProperties().getBatteryLevel();
        batteryLevelSubject.attach(new IPropertyObserver() {
            @Override
            public void update() {
                final int value = batteryLevelSubject.getValue();
                AppLog.d(TAG, "update batteryLevel value =" + value);
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCharging) {
                            singlePreviewView.setBatteryImvRes(DrawableTable.getBatteryDrawable(value), value);
                        }
                    }
                });
            }
        });
        // A value of 1 means charging, and every other value means not charging. Leaving the
        // charging state redraws the level icon right away from batteryLevelSubject, so the icon
        // does not wait for the next level change.
        batteryStatusSubject = shCamera.getProperties().getBatteryStatus();
        batteryStatusSubject.attach(new IPropertyObserver() {
            @Override
            public void update() {
                final int value = batteryStatusSubject.getValue();
                AppLog.d(TAG, "update batteryStatus value =" + value);
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isCharging = (value == 1);
                        singlePreviewView.setBatteryCharging(isCharging);
                        if (!isCharging) {
                            int batteryLevel = batteryLevelSubject.getValue();
                            singlePreviewView.setBatteryImvRes(DrawableTable.getBatteryDrawable(batteryLevel), batteryLevel);
                        }
                    }
                });
            }
        });

        // A recording-status change is passed to notifyRecordingStatus together with the subject's
        // event. The event supplies the start second and the SD card error code.
        recordingStatusSubject = shCamera.getProperties().getVideoRecordingStatus();
        recordingStatusSubject.attach(new IPropertyObserver() {
            @Override
            public void update() {
                final int value = recordingStatusSubject.getValue();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        notifyRecordingStatus(value, recordingStatusSubject.getEvent());
                    }
                }).start();
            }
        });

        // Only the event is used. notifySnapStatus reports an SD card problem when the event's
        // first value is 0.
        snapStatusSubject = shCamera.getProperties().getDeviceSnapStatus();
        snapStatusSubject.attach(new IPropertyObserver() {
            @Override
            public void update() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        notifySnapStatus(snapStatusSubject.getEvent());
                    }
                }).start();
            }
        });

        // The listener manager gets previewHandler, so its camera events reach
        // PreviewHandler.handleMessage as the numeric codes handled there.
        singlePreviewListenerManager = new SinglePreviewListenerManager(previewHandler, shCamera);
        singlePreviewListenerManager.addListener();
    }

    /**
     * Clears the control's record observer and removes the listener manager's listeners. It
     * returns early when initData has never run, so disconnect can call it even after a connection
     * that never succeeded.
     */
    public void delObserverAndEventListener() {
        if (recordObserver != null && cameraControl != null) {
            cameraControl.clearVideoRecordObserver();
        }
        if (singlePreviewListenerManager == null) {
            return;
        }

        singlePreviewListenerManager.removeListener();

    }

    /**
     * Does nothing while the stream is running or once the app has gone to the background.
     * Otherwise it clears stopPreview so the next stream success is kept, and re-applies the
     * intent flags and window config. If still connected, the stream restarts directly; if not, a
     * reconnect is scheduled after 1000 ms. Both paths call connectInit, which opens a fresh
     * 120-second window.
     */
    public void resumePreview() {
        if (shCamera.getPreview().isStreaming()) {
            AppLog.d(TAG, "resumePreview..., is previewing, do nothing");
            return;
        }

        // Only appIntoBackgroundProcess assigns isAppInBackground, and nothing here clears it.
        // After the app has gone to the background, later calls on this presenter return here.
        if (isAppInBackground) {
            AppLog.e(TAG, "resumePreview..., app in background, do nothing");
            return;
        }
        stopPreview = false;
        singlePreviewView.setFullscreenSwitchEnable(false);
        singlePreviewView.setOperateLayoutVerticalEnable(false);
        isFromRing = activity.getIntent().getBooleanExtra("isRing", false);
        isLocked = activity.getIntent().getBooleanExtra("isLocked", false);
        initActivityCfg();
        if (isFromRing) {
            singlePreviewView.setSettingBtnVisibility(View.GONE);
        } else {
            singlePreviewView.setSettingBtnVisibility(View.VISIBLE);
        }

        if (shCamera.isConnected()) {
            AppLog.d(TAG, "resumePreview..." );
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    singlePreviewView.showConnectLoading(R.string.dialog_start_previewing);
                }
            });

            connectInit();
            AppLog.i(TAG, String.format("connectToCamera[%d] start stream start", autoReconnectCount));
            singlePreviewView.startMPreview(shCamera);
        } else {
            connectInit();
            autoReconnectCamera(new ConnectCallBack(), 1000);
        }

        singlePreviewView.setBackgroundImage(shCamera.getPvThumb());
        singlePreviewView.setBackgroundImageVisibility(View.VISIBLE);
    }

    /**
     * In landscape it restores the portrait layout and orientation and stays on the screen. In
     * portrait it turns off reconnecting first, then disconnects on a worker thread and finishes
     * the activity on the UI thread. Clearing continueAutoReconnect first makes any connect or
     * stream still in progress tear itself down instead of resuming.
     */
    public void back() {
        AppLog.d(TAG, "back");
        if (!orientationIsVertical) {
            AppLog.d(TAG, "exit fullscreen");
            singlePreviewView.setOperateLayoutHorizontalVisibility(View.GONE);
            if (isFromRing) {
                singlePreviewView.setSettingBtnVisibility(View.GONE);
            } else {
                singlePreviewView.setSettingBtnVisibility(View.VISIBLE);
            }
            singlePreviewView.setFullscreenSwitchVisibility(View.VISIBLE);
            singlePreviewView.setOperateLayoutVerticalVisibility(View.VISIBLE);
            singlePreviewView.setStatusBarVisibility(View.GONE);
            singlePreviewView.setToorbarVisibility(View.VISIBLE);
            singlePreviewView.setTopStatusLayoutVisibility(View.VISIBLE);
            singlePreviewView.setBottomStatusLayoutVisibility(View.VISIBLE);
            singlePreviewView.setPvLayout(1);
            orientationIsVertical = true;
            singlePreviewView.cancelFullScreen();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            AppLog.d(TAG, "exit preview");
            continueAutoReconnect = false;
            MyProgressDialog.showProgressDialog(activity, R.string.disconnecting);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    disconnect();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                            activity.finish();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Shows the camera's connection mode string in the view. It returns without touching the view
     * when shCamera is null.
     */
    public void setTutkConnectMode() {
        if (shCamera == null) {
            return;
        }
        singlePreviewView.setTutkTitle(shCamera.getTutkMode());
    }

    public String getTutkMode() {
        return shCamera.getTutkMode();
    }

    public String getCameraName() {
        return shCamera.getCamName();
    }

    /**
     * The pattern {250, 250} with repeat -1 means wait 250 ms, vibrate 250 ms, once. The service
     * handle is kept so stopVibrator can cancel it.
     */
    private void startVibrator() {
        vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = {250, 250};
        vibrator.vibrate(pattern, -1);
    }

    private void stopVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Opening settings is refused while other clients are connected or while recording. Otherwise
     * the stream is stopped on a worker thread, and the settings screen opens on previewHandler
     * with the camera uid. It does not open while firmware is downloading or upgrading.
     */
    public void setting() {
        if (connectionClientCount > 1) {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    String content = activity.getString(R.string.multil_client_connection_tips);
                    AppDialog.showDialogWarn(MActivityManager.getInstance().getCurActivity(), activity.getString(R.string.text_tips), content, new AppDialog.OnDialogSureClickListener() {
                        @Override
                        public void onSure() {
                        }
                    });
                }
            });
            return;
        }

        if (shCamera.getControl().isRecording()) {
            MyToast.show(activity, R.string.customer_video_recording_tips);
            return;
        }
        MyProgressDialog.showProgressDialog(activity, R.string.stop_streaming);
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopPreview();
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.closeProgressDialog();
                        if (shCamera.getCameraVersion().getUpgradeStatus() != CameraUpgradeStatus.DOWNLOADING && shCamera.getCameraVersion().getUpgradeStatus() != CameraUpgradeStatus.UPGRADING) {
                            Intent intent = new Intent();
                            intent.setClass(activity, SettingActivity.class);
                            intent.putExtra("uid", shCamera.getUid());
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Hold-to-talk start. The talking flag is set first, and the sender starts on a worker thread.
     * On success, preview playback is muted and the muted icons are shown. On failure the flag is
     * cleared and a toast is shown.
     */
    public void pressToTalk() {
        singlePreviewView.setMuteImageResource(R.drawable.selector_mute_on_btn_full);
        singlePreviewView.setMuteImageResourceVertical(R.drawable.mute_off);
        setTalking(true);
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean ret = shCamera.getAudioSender().start();
                if (ret) {
                    AppLog.d(TAG, "start sendAudioFrame succeed ");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int ret = shCamera.getPreview().mute(true);
                            if (ret == 0) {
                                singlePreviewView.setMuteImageResource(R.drawable.selector_mute_off_btn_full);
                                singlePreviewView.setMuteImageResourceVertical(R.drawable.mute_on);
                            } else {
                                Toast.makeText(activity, R.string.text_operation_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    setTalking(false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "start sendAudioFrame failed", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Hold-to-talk release. Only a successful stop clears the talking flag and unmutes playback,
     * which sets only the fullscreen voice icon. A failed stop shows a toast and leaves the flag
     * set.
     */
    public void stopPressToTalk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ret = shCamera.getAudioSender().stop();
                if (ret) {
                    setTalking(false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int ret = shCamera.getPreview().mute(false);
                            if (ret == 0) {
                                singlePreviewView.setMuteImageResource(R.drawable.ic_h_voice_on_normal);
                            } else {
                                Toast.makeText(activity, R.string.text_operation_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.text_operation_failed, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only acts in landscape. With isShow true, both the status bar and the operate layout flip
     * together based on the status bar's current state: GONE becomes VISIBLE and anything else
     * becomes GONE. With isShow false, both are hidden.
     */
    public void ShowOrHideStatusBar(boolean isShow) {
        if (orientationIsVertical) {
            return;
        }
        int mStatusBarVisibility = singlePreviewView.getFullscreenStatusBarVisibility();
        if (isShow) {
            singlePreviewView.setStatusBarVisibility((mStatusBarVisibility == View.GONE) ? View.VISIBLE : View.GONE);
            singlePreviewView.setOperateLayoutVisibility((mStatusBarVisibility == View.GONE) ? View.VISIBLE : View.GONE);
        }
        else {
            singlePreviewView.setStatusBarVisibility(View.GONE);
            singlePreviewView.setOperateLayoutVisibility(View.GONE);
        }
    }

    /**
     * Portrait to landscape hides the portrait chrome, uses preview layout 0 and enters
     * fullscreen. The reverse restores the chrome, hides the settings button again for ring
     * launches, and uses layout 1, the same value back() uses. The flag is flipped after the
     * layout change in both directions.
     */
    public void fullscreenSwitch() {
        if (orientationIsVertical) {
            singlePreviewView.setOperateLayoutHorizontalVisibility(View.VISIBLE);
            singlePreviewView.setSettingBtnVisibility(View.GONE);
            singlePreviewView.setFullscreenSwitchVisibility(View.GONE);
            singlePreviewView.setOperateLayoutVerticalVisibility(View.GONE);
            singlePreviewView.setPvLayout(0);
            singlePreviewView.setToorbarVisibility(View.GONE);
            singlePreviewView.setTopStatusLayoutVisibility(View.GONE);
            singlePreviewView.setBottomStatusLayoutVisibility(View.GONE);
            singlePreviewView.setFullscreenStatusBarVisibility(View.VISIBLE);
            singlePreviewView.setFullScreen();
            ScreenUtils.setLandscape(activity);
            orientationIsVertical = false;
        } else {
            singlePreviewView.setOperateLayoutHorizontalVisibility(View.GONE);
            if (isFromRing) {
                singlePreviewView.setSettingBtnVisibility(View.GONE);
            } else {
                singlePreviewView.setSettingBtnVisibility(View.VISIBLE);
            }
            singlePreviewView.setFullscreenSwitchVisibility(View.VISIBLE);
            singlePreviewView.setOperateLayoutVerticalVisibility(View.VISIBLE);
            singlePreviewView.setPvLayout(1);
            singlePreviewView.setToorbarVisibility(View.VISIBLE);
            singlePreviewView.setTopStatusLayoutVisibility(View.VISIBLE);
            singlePreviewView.setBottomStatusLayoutVisibility(View.VISIBLE);
            orientationIsVertical = true;
            singlePreviewView.cancelFullScreen();
            ScreenUtils.setPortrait(activity);
        }

    }

    /**
     * The video-size popup opens only while connected, not talking and with a size list available
     * from getPvSizeItem.
     */
    public void showVideoList() {
        if (!shCamera.isConnected()) {
            return;
        }
        if (shCamera.isConnected() && isTalking()) {
            MyToast.show(activity, R.string.text_talking_unable_to_switch_video_size);
            return;
        }
        if (shCamera.getPvSizeItem() == null) {
            return;
        }
        singlePreviewView.showVideoSizePopupwindows();
    }

    /**
     * position indexes the camera's size list. Negative positions, and the already-selected index
     * (for example current 1 and position 1), return with no change. The stored index and the
     * label change only when setVideoQuality returns true, so a failed switch leaves the old size
     * shown.
     */
    public void setPvSize02(int position) {
        if (!shCamera.isConnected()) {
            return;
        }
        if (position < 0) {
            return;
        }
        if (shCamera.getPvSizeItem().getCurIndex() == position) {
            return;
        }
        boolean ret = shCamera.getPreview().setVideoQuality(shCamera.getPvSizeItem().getQualityByPosition(position));
        if (ret) {
            shCamera.getPvSizeItem().setValueByPosition(position);
            singlePreviewView.setPvSizeText(shCamera.getPvSizeItem().getCurSizeStringInPreview());
            MyToast.show(activity, R.string.text_switch_success, Toast.LENGTH_SHORT);
        } else {
            MyToast.show(activity, R.string.text_operation_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Turns numeric event codes posted to previewHandler into view updates: bitrates, debug and
     * cache info, the loading spinner, the client count and the device talk switch. Codes not
     * listed fall through to default and are ignored.
     */
    private class PreviewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // video bitrate
                case 112:
                    // Integer sum divided by 8. For example, arg1 = 800 and arg2 = 224 give 1024 /
                    // 8 = 128, shown as "128KB/s".
                    singlePreviewView.setVideoBitrateInfo(((msg.arg1 + msg.arg2) / 8) + "KB/s");
                    break;
                // media info
                case 113:
                    // arg2 is shown as the video figure and arg1 as the audio figure, the reverse
                    // of their order in the message.
                    singlePreviewView.setAudioBitrateInfo("Video: " + msg.arg2 + "kbps   " + "Audio: " + msg.arg1 + " kbps");
                    break;
                // preview debug info
                case 4097:
                    DebugInfo debugInfo = (DebugInfo) (msg.obj);
                    // Three fixed decimals with at least one integer digit. For example, 12.5
                    // formats as "12.500" and 0.04 as "0.040".
                    DecimalFormat fpsFormat = new DecimalFormat("######0.000");
                    // vfrcbitrate is divided by 1000 before the "Kbps" suffix. For example,
                    // 2048000 is shown as 2048Kbps.
                    String pvDebugInfo = "pts:" + fpsFormat.format(debugInfo.pts) + " rssi:" + debugInfo.rssi + " netload:" + debugInfo.netload + " vresend:" + debugInfo.vresend + " aresend:" + debugInfo.aresend + " vfrcfps:" + fpsFormat.format(debugInfo.vfrcfps) + " vfrcbitrate:" + (debugInfo.vfrcbitrate / 1000) + "Kbps";
                    // Throttles the debug overlay to one update every 500 ms. The text is still
                    // built for every message and then dropped.
                    if (needNotify()) {
                        singlePreviewView.setDebugInfo(pvDebugInfo);
                    }

                    break;
                // video loading start
                case 4098: {
                    singlePreviewView.setVideoLoadingVisibility(View.VISIBLE);
                }
                break;
                // video loading stop
                case 4099: {
                    singlePreviewView.setVideoLoadingVisibility(View.GONE);
                }
                break;
                // video caching
                case 114: {
                    // While frames are still caching, the whole line is tinted with 0xFFFF0000
                    // (opaque red in ARGB). Otherwise the plain string is set.
                    VideoCacheInfo videoCacheInfo = (VideoCacheInfo) (msg.obj);
                    String info = "Video cache  count: " + videoCacheInfo.getCacheFramNum() + "  time: " + videoCacheInfo.getCacheTime() + "  cachePts: " + videoCacheInfo.getCachePts();
                    if (videoCacheInfo.isCaching()) {
                        SpannableString msp = new SpannableString(info);
                        msp.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        singlePreviewView.setVideoCacheInfo(msp);
                    } else {
                        singlePreviewView.setVideoCacheInfo(info);
                    }
                }
                break;
                // audio caching
                case 115: {
                    // Same rule as the video cache line: the audio line is red while caching and
                    // plain otherwise.
                    AudioCacheInfo audioCacheInfo = (AudioCacheInfo) (msg.obj);
                    String info = "Audio cache  count: " + audioCacheInfo.getCacheFramNum() + "  time: " + audioCacheInfo.getCacheTime() + "  cachePts: " + audioCacheInfo.getCachePts();
                    if (audioCacheInfo.isCaching()) {
                        SpannableString msp = new SpannableString(info);
                        msp.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        singlePreviewView.setAudioCacheInfo(msp);
                    } else {
                        singlePreviewView.setAudioCacheInfo(info);
                    }
                }
                break;
                // connected client count
                case 121: {
                    // allowTalking latches once a message reports exactly one client, and after
                    // that extra clients no longer disable talk. For example, arg1 = 2 first
                    // disables talk. A later arg1 = 1 latches it and enables talk, and a following
                    // arg1 = 3 leaves talk enabled.
                    if (!allowTalking) {
                        if (msg.arg1 == 1) {
                            //just yourself, allow talking
                            allowTalking = true;
                            talkSwitch(true);
                        }
                    }
                    // Logged before the assignment, so this line shows the previous count next to
                    // the new arg1.
                    AppLog.d(TAG, "ICATCH_EVENT_CONNECTION_CLIENT_COUNT, setConnectionClientCount: " + connectionClientCount + ", msg.arg1: " + msg.arg1+", allowTalking: "+allowTalking);
                    connectionClientCount = msg.arg1;
                    singlePreviewView.setConnectionClientCount(activity.getString(R.string.client_count).replace("$1", String.valueOf(connectionClientCount)));
                    if (connectionClientCount > 1 && !allowTalking) {
                        //more clients, forbid talking
                        talkSwitch(false);
                    }

                }
                break;
                // device talk switch
                case 57100: {
                    // arg1 == 1 means the device's talk key is off, and every other value means
                    // on. Any talk-switch event also latches allowTalking. talkSwitchTurnOn keeps
                    // the state that talkToVisitor checks.
                    boolean talkKeyEnabled = (msg.arg1 != 1);
                    if (!allowTalking) {
                        allowTalking = true;
                        talkSwitch(talkKeyEnabled);
                    }
                    talkSwitchTurnOn = talkKeyEnabled;
                    talkSwitch(talkKeyEnabled);
                }
                break;
                // debug message text
                case 120:
                    // msg.obj is expected to be a String here, and it is shown in the debug area
                    // without throttling.
                    String err = (String) (msg.obj);
                    singlePreviewView.setDebugInfo(err);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true at most once every 500 ms and records the time when it does. lastTime starts at
     * 0, so the first call returns true. Only the handler thread calls it.
     */
    private boolean needNotify() {
        if ((System.currentTimeMillis() - lastTime) >= (long) (500)) {
            lastTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    long lastTime = 0;

    /**
     * isTalking is read and written by worker threads and the UI, so these accessors synchronize
     * on the presenter.
     */
    public synchronized boolean isTalking() {
        return isTalking;
    }

    private boolean isTalking;

    /**
     * Stores the flag under the presenter's lock, then shows or hides the ripple through
     * runOnUiThread, so it can be called from any thread.
     */
    public synchronized void setTalking(boolean enable) {
        isTalking = enable;

        if (enable) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    singlePreviewView.setRippleProgressVisibility(View.VISIBLE);
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    singlePreviewView.setRippleProgressVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Each of the home, screen-lock and recent-apps callbacks runs appIntoBackgroundProcess. The
     * filter also listens for screen on/off and the app's own "ACTION_APP_IN_BACKGROUND"
     * broadcast, which the receiver interprets.
     */
    @Override
    public void registerEntityKeysReceiver() {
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

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//关闭系统窗口例如虚拟按键HOME或者RECENTAPPS都会发出此广播
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);//启动
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);//关闭
        intentFilter.addAction("ACTION_APP_IN_BACKGROUND");
        activity.registerReceiver(mEntityKeysReceiver, intentFilter);
    }

    /**
     * Unregisters only when a receiver was registered. The field keeps its reference afterwards.
     */
    @Override
    public void unregisterEntityKeysReceiver() {
        if (mEntityKeysReceiver != null) {
            activity.unregisterReceiver(mEntityKeysReceiver);
        }
    }

    /**
     * Called on each stream success. The audio server starts on a worker thread. For ring launches
     * without push-to-talk, a successful start opens talk on the UI thread.
     */
    public void startAudioServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean rel = shCamera.getAudioSender().startAudioServer();
                if (rel) {
                    if (isFromRing) {
                        if (!AppInfo.PUSH_TO_TALK) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    talkToVisitor();
                                }
                            });
                        }
                    }
                } else {
                    AppLog.e(TAG, "open audio server failed!");
                }
            }
        }).start();
    }

    /**
     * Kept as fields so unregisterFwVersionObserver can remove the same instances the constructor
     * registered.
     */
    private Observer newFwVersionObserver;
    private Observer upgradeStatusObserver;
    /**
     * Runs the account-server update check only for admin users, when the version object still
     * asks for a check and the device settings report firmware upgrade support. Both callbacks are
     * empty. The dialog is shown only from newFwVersionObserver.
     */
    public void checkUpdates() {
        // only admin users check for firmware updates
        if (!shCamera.isAdmin()) {
            return;
        }
        // update check already done or turned off
        if (!shCamera.getCameraVersion().isCheckUpgrade()) {
            return;
        }
        if (!SettingManager.getInstance().getSetting(shCamera).getCameraSettingProperty().isSupportUpgradeFw()) {
            return;
        }
        AccountManager.getInstance(activity).getCameraOperator().checkUpdates(shCamera, new OnCallback() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Shows the upgrade prompt only with one connected client, battery level at least 50 or
     * charging, no download in progress and SD capacity above 0. For example, level 45 without
     * charging skips it, while level 10 while charging passes. The text has the version in place
     * of "$1", the formatted package size, and the description lines joined with no separator.
     */
    public void showUpgradeDialog() {
        if (connectionClientCount > 1) {
            AppLog.e(TAG, "has new version, connectionClientCount > 1, not showUpgradeDialog");
            return;
        }

        if (!isCharging && shCamera.getProperties().getBatteryLevel().getValue() < 50) {
            AppLog.e(TAG, "has new version, BatteryLevel < 50, not showUpgradeDialog");
            return;
        }
        //固件正在下载，不做处理
        if (shCamera.getCameraVersion().getUpgradeStatus() == CameraUpgradeStatus.DOWNLOADING) {
            AppLog.e(TAG, "has new version, getUpgradeStatus() == CameraUpgradeStatus.DOWNLOADING, not showUpgradeDialog");
            return;
        }

        if (SettingManager.getInstance().getSetting(shCamera).getCameraSettingProperty().getSdCapacity() <= 0) {
            AppLog.e(TAG, "has new version, getSdCapacity <= 0, not showUpgradeDialog");
            return;
        }

        AppLog.i(TAG, "has new version, showUpgradeDialog");
        String version = shCamera.getCameraVersion().getUpgradePackageVersion();
        String content = activity.getString(R.string.text_upgrade_latest_version).replace("$1", version) + "\n";
        String packageSize = activity.getString(R.string.text_upgrade_package_size) + CleanCacheUtil.getFormatSize(shCamera.getCameraVersion().getUpgradePackageSize()) + "\n";
        String packageDes = activity.getString(R.string.text_upgrade_update_description) + "\n\n";
        Iterator iterator = shCamera.getCameraVersion().getUpgradePackageDescription().iterator();
        while (iterator.hasNext()) {
            packageDes += (String) iterator.next();
        }
        content += "\n" + packageSize + "\n" + packageDes + "\n";
        AppLog.i(TAG, "package info: " + content);
        content += "\n" + activity.getString(R.string.text_upgrade_check_download_completed);
        // Both buttons clear the check-upgrade flag, so checkUpdates returns early afterwards and
        // the prompt is not requested again for this camera.
        AppDialog.showDialogHint(activity, (activity.getResources().getString(R.string.text_upgrade_new_version_tips)), content, R.string.text_upgrade_upgrade_now, R.string.text_upgrade_next_time, new AppDialog.OnDialogButtonClickListener() {
            @Override
            public void onCancel() {
                shCamera.getCameraVersion().setCheckUpgrade(false);
            }

            @Override
            public void onSure() {
                shCamera.getCameraVersion().setCheckUpgrade(false);
                AppLog.i(TAG, "has new version, notify fw download upgrade package start");
                // 2: downloading
                if (shCamera.getCameraVersion().getUpgradeStatus() != CameraUpgradeStatus.DOWNLOADING) {
                    shCamera.getCameraVersion().setUpgradeStatus(CameraUpgradeStatus.DOWNLOADING);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OnCallback onCallback = new OnCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                }

                                @Override
                                public void onError(String msg) {
                                    // 5: download failed
                                    shCamera.getCameraVersion().setUpgradeStatus(CameraUpgradeStatus.UPGRADE_FAIL);
                                }
                            };
                            try {
                                shCamera.getControl().upgradeFW(shCamera.getCameraVersion().getUpgradePackageVersion(), shCamera.getCameraVersion().getUpgradePackageSize(), shCamera.getCameraVersion().getUrlList(), onCallback);
                            } catch (Exception e) {
                                int msgid;
                                if (e instanceof IchIsDownloadingException) {
                                    msgid = R.string.text_upgrade_downloading_upgrade_package;
                                    onCallback.onSuccess(null);
                                } else {
                                    if (e instanceof IchSDCardErrorException) {
                                        msgid = R.string.record_SD_error_exception;
                                    } else if (e instanceof IchSDCardMemoryFullException) {
                                        msgid = R.string.record_SD_card_full;
                                    } else if (e instanceof IchNoSDCardException) {
                                        msgid = R.string.record_no_SD;
                                    } else if (e instanceof IchNotSupportedException) {
                                        msgid = R.string.text_not_support;
                                    } else if (e instanceof IchDeviceLocalPlaybackException) {
                                        msgid = R.string.text_local_playback;
                                    } else {
                                        msgid = R.string.text_upgrade_upgrade_download_failed;
                                    }
                                    onCallback.onError(activity.getString(msgid));
                                }
                                // Copied into a final local so the posted Runnable can use it. A
                                // toast follows every exception, including the already-downloading
                                // case.
                                final int toastMsgId = msgid;
                                previewHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.show(MActivityManager.getInstance().getCurActivity(), toastMsgId, Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                        }
                    }).start();
                }
                // Runs whether or not a download was started, so confirming always leads to the
                // firmware update screen.
                gotoCheckFwUpdateActivity();
            }
        });
    }

    /**
     * The stream stop runs on a worker thread while the screen start is posted to previewHandler.
     * The two run independently, and neither waits for the other.
     */
    public void gotoCheckFwUpdateActivity() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                stopPreview();
            }
        }).start();
        previewHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(activity, CheckFwUpdateActivity.class);
                intent.putExtra("uid", shCamera.getUid());
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Attaches both observers to the camera's version object. The constructor calls it, and it
     * must be matched by unregisterFwVersionObserver.
     */
    public void registerFwVersionObserver() {
        shCamera.getCameraVersion().addNewVersionObserver(newFwVersionObserver);
        shCamera.getCameraVersion().addUpgradeStatusObserver(upgradeStatusObserver);
    }

    public void unregisterFwVersionObserver() {
        shCamera.getCameraVersion().deleteNewVersionObserver(newFwVersionObserver);
        shCamera.getCameraVersion().deleteUpgradeStatusObserver(upgradeStatusObserver);
    }

    /**
     * Only admin users may record. Either direction starts a 10-second command timer, flips the
     * button image optimistically and sends the command on a worker thread. A non-zero result
     * reverts the image without a beep, cancels the timer and shows a toast. A successful command
     * waits for the device's recording status, which cancels the timer in notifyRecordingStatus.
     */
    public void videoRecording() {
        if (!shCamera.isAdmin()) {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyToast.show(activity, R.string.device_remote_recording_tips);
                }
            });
            return;
        }

        if (shCamera.getControl().isRecording()) {

            startRecordingCmdTimer(R.string.customer_video_recording_stop, R.string.customer_video_recording_stop_timeout);

            setVideoRecordingStatus(false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int ret = -1;

                    try {
                        ret = shCamera.getControl().stopVideoRecord(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (ret != 0) {
                        previewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.show(activity, R.string.customer_video_recording_stop_timeout, Toast.LENGTH_SHORT);
                            }
                        });

                        // Reverts to the recording image without the beep, because the stop
                        // command failed.
                        setVideoRecordingStatus(true, true);
                        stopRecordingCmdTimer();
                    }
                }
            }).start();
        } else {
            if (sdcardWarning()) {
                return;
            }

            // The SD card check runs only before starting. Stopping is always allowed.
            startRecordingCmdTimer(R.string.customer_video_recording_start, R.string.customer_video_recording_start_timeout);

            setVideoRecordingStatus(true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int ret = -1;
                    String tips = activity.getString(R.string.customer_video_recording_start_timeout);

                    try {
                        ret = shCamera.getControl().startVideoRecord(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only SD card and max-session errors get their own message. Every other
                        // exception keeps the default start-timeout text.
                        if (e instanceof IchNoSDCardException
                                || e instanceof IchSDCardErrorException
                                || e instanceof IchSDCardMemoryFullException
                                || e instanceof IchDeviceReachMaxSessionUnsupportRecordException) {
                            tips = ExceptionConvert.convertConnectionExceptionToMessage(activity, e);
                        }

                    }

                    if (ret != 0) {
                        final String tmp = tips;
                        previewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.show(activity, tmp);
                            }
                        });

                        setVideoRecordingStatus(false, true);
                        stopRecordingCmdTimer();
                    }
                }
            }).start();
        }
    }

    /**
     * Setting stopPreview makes a stream that succeeds later stop itself in onStreamingSuccess.
     * When connected, an active talk is ended through talkToVisitor, the thumbnail is saved while
     * still streaming, and then the stream is stopped.
     */
    private synchronized void stopPreview() {
        AppLog.i(TAG, "stopPreview, exit SinglePreviewActivity");
        stopPreview = true;
        if (shCamera.isConnected()) {
            if (isTalking) {
                talkToVisitor();
            }
            updatePVThumbnail(true);
            singlePreviewView.stopMPreview(shCamera);
        }
    }

    /**
     * Both flags are set first, so every reconnect loop and stream callback that checks them
     * stops. The rest runs only when this presenter's activity is in front. It resets the
     * recording UI, clears talking, exits all cameras on a worker thread and returns to the first
     * page.
     */
    private void appIntoBackgroundProcess() {
        continueAutoReconnect = false;
        isAppInBackground = true;
        if (MActivityManager.getInstance().getCurActivity() != activity) {
            AppLog.i(TAG, "not is CurActivity");
            return;

        }
        notifyRecordingStatus(0, null);
        setTalking(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().exitAll();
            }
        }).start();
        MActivityManager.getInstance().backFirstPage();
    }

    /**
     * Works only while connected and streaming. On a worker thread it captures a 640x360 frame,
     * compresses it, and stores it as the camera's thumbnail with the current time. It saves it as
     * <remoteCamId>.jpg under the external cache PVThumb folder and uploads it as the server
     * cover.
     */
    private void updatePVThumbnail(boolean ifExiting) {
        if (shCamera == null) {
            return;
        }

        //is prevewing or start previewing
        if(shCamera.isConnected()&&shCamera.getPreview().isStreaming())
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String idDirectory = activity.getExternalCacheDir().getAbsolutePath() + "/PVThumb/";
                    FileOper.createDirectory(idDirectory);
                    String name = shCamera.getRemoteCamId() + ".jpg";
                    final String url = idDirectory + name;
                    // A null capture ends the update with nothing stored, saved or uploaded.
                    Bitmap bitmap = singlePreviewView.capture(640, 360);
                    if (bitmap == null) {
                        AppLog.i(TAG, "updatePVThumbnail, bitmp == null ");
                        return;
                    }

                    byte[] compressByte = BitmapTools.qualityCompress(bitmap, maxCoverSize);
                    String pvUrlTmp = shCamera.getPvUrl();

                    if (compressByte != null) {
                        shCamera.updatePvThumb(new Date(), compressByte);
                        // The preview URL is cleared while its disk-cache entry is replaced on
                        // another thread. It is restored when the new bitmap is cached or when the
                        // cover upload succeeds.
                        shCamera.setPvUrl(null);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoaderConfig.removeDiskCache(pvUrlTmp);

                                boolean saveImgRet = ImageLoaderConfig.saveDiskCache(pvUrlTmp, bitmap);
                                if (saveImgRet) {
                                    shCamera.setPvUrl(pvUrlTmp);
                                }
                            }
                        }).start();

                        BitmapTools.saveImage(compressByte, idDirectory, name);
                        AccountManager.getInstance(activity).getCameraOperator().setCover(shCamera.getRemoteCamId(), url, new OnCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                CameraCover cover = (CameraCover) object;
                                // The server time is converted to seconds, rounded up and
                                // converted back. For example, 12345 ms gives 12.345, then 13,
                                // then 13000 ms. Any fraction of a second moves the time to the
                                // next whole second.
                                double time = (double) DateConverter.GMTStringToDate(cover.getTime()).getTime() / 1000;
                                time = Math.ceil(time) * 1000;
                                Date date = new Date((long) time);
                                shCamera.updatePvTime(date);
                                shCamera.setPvUrl(pvUrlTmp);
                            }

                            @Override
                            public void onError(String msg) {
                            }
                        });
                    }
                }
            }).start();

        }
    }

    /**
     * Success keeps the stream only while reconnecting is allowed and the app is in the
     * foreground. The audio server is started before the stopPreview check. Otherwise the camera
     * is disconnected. Errors inside the reconnect window run a full disconnect and a reconnect
     * after 1 s, and outside it they show the failure dialog.
     */
    private void setStreamStatusListener() {
        singlePreviewView.setOnStreamStatusChangeListener(new MPreviewView.OnStreamingStatusChangedListener() {
            @Override
            public void onStreamingSuccess() {
                AppLog.i(TAG, String.format("connectToCamera[%d] start stream succeed", autoReconnectCount));
                if (continueAutoReconnect && !isAppInBackground) {
                    startAudioServer();
                    // the preview was left while the stream was starting
                    if (stopPreview) {
                        AppLog.i(TAG, "has already exit SinglePreviewActivity, stopPreview");
                        SinglePreviewPresenter.this.stopPreview();
                        return;
                    }
                    previewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            singlePreviewView.closeConnectLoading();
                            singlePreviewView.setFullscreenSwitchEnable(true);
                            singlePreviewView.setOperateLayoutVerticalEnable(true);
                        }
                    });
                } else {
                    disconnect();
                }
            }

            @Override
            public void onStreamingError(final int errorResId) {
                AppLog.e(TAG, String.format("connectToCamera[%d] start stream failed, errMsg: %s", autoReconnectCount, activity.getString(errorResId)));
                // The error path disconnects in both branches, so the next attempt always starts
                // from an exited camera.
                if (isContinueAutoReconnect()) {
                    disconnect();
                    autoReconnectCamera(new ConnectCallBack(), 1000);
                } else {
                    disconnect();
                    previewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            singlePreviewView.closeConnectLoading();
                            showConnectFailedDialog(activity.getString(errorResId));
                        }
                    });
                }
            }
        });
    }

    /**
     * Face sync is checked only for a connected admin camera. The check runs on the shared thread
     * pool.
     */
    private void checkSyncFaceInfo() {
        if (shCamera != null && shCamera.isAdmin() && shCamera.isConnected()) {
            CheckSyncFaceRunable syncRunable = new CheckSyncFaceRunable(activity, shCamera);
            ThreadPoolUtils.getInstance().executorOtherThread(syncRunable, 1);
        }
    }


    /**
     * Holds the activity through a WeakReference, so a check that is still queued does not keep
     * the screen alive. It collects the server face ids as integers and asks the camera whether
     * its faces differ. When they do, and the activity is still there, it offers to sync with the
     * server list it just fetched.
     */
    public class CheckSyncFaceRunable implements Runnable {
        WeakReference<Activity> weakReference;
        SHCamera shCamera;

        public CheckSyncFaceRunable(Activity activity, SHCamera shCamera) {
            this.weakReference = new WeakReference<Activity>(activity);
            this.shCamera = shCamera;
        }

        @Override
        public void run() {
            IFaceOperator faceOperator = AccountManager.getInstance(weakReference.get()).getFaceOperator();
            if (faceOperator != null) {
                try {

                    List<FaceInfo> faceInfoList = faceOperator.getFaces();
                    List<Integer> faceIdList = new ArrayList<>();
                    if (faceInfoList != null) {
                        for (FaceInfo f : faceInfoList) {
                            // Server face ids are parsed with Integer.valueOf, so a non-numeric id
                            // throws NumberFormatException. The surrounding catch handles only
                            // IOException.
                            int id = Integer.valueOf(f.getFaceid());
                            AppLog.d(TAG, "face info id:" + f.getFaceid() + " name:" + f.getName());
                            faceIdList.add(id);
                        }
                    }
                    shCamera.getControl().getFaceList();

                    boolean isNeedSync = shCamera.getControl().isNeedSyncFaceData(faceIdList);
                    AppLog.d(TAG, "isNeedSync:" + isNeedSync);
                    if (isNeedSync) {
                        final Activity activity = weakReference.get();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppDialog.showDialogHint(activity, R.string.detected_face_data_is_not_updated_whether_to_update, new AppDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onSure() {
                                            syncFaceInfo(CheckSyncFaceRunable.this.shCamera, faceInfoList);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }
                            });

                        }
                    }

                } catch (IOException e) {
                    // An IOException from the server call ends the check with only a log, and no
                    // dialog is shown.
                    AppLog.d(TAG, "CheckSyncFaceRunable　IOException　ｅ:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes the camera match the server. Camera ids missing from the server list are deleted, and
     * server faces missing on the camera are added with their downloaded images. For example,
     * camera [1, 2, 3] and server ["2", "4"] delete [1, 3] and add "4". The work runs on the
     * thread pool, and every end path closes the progress dialog.
     */
    private void syncFaceInfo(final SHCamera shCamera, final List<FaceInfo> faceInfoList) {

        final List<Integer> localFaceList = shCamera.getControl().getFaceList();
        if (localFaceList != null && faceInfoList != null && shCamera != null && shCamera.isAdmin() && shCamera.isConnected()) {
            AppLog.d(TAG, "Start sync faceList:");
            for (Integer id : localFaceList) {
                AppLog.d(TAG, "faceid:" + id);
            }
            for (FaceInfo info : faceInfoList) {
                AppLog.d(TAG, "FaceInfo faceid:" + info.getFaceid() + " facename:" + info.getName());
            }

            Runnable syncRunable = new Runnable() {
                @Override
                public void run() {
                    AppLog.d(TAG, "Start sync face info");
                    CameraControl control = shCamera.getControl();
                    List<Integer> deleteFacdIdList = new ArrayList<>();
                    for (Integer oldFaceId : localFaceList) {
                        if (needDelete(faceInfoList, String.valueOf(oldFaceId))) {
                            deleteFacdIdList.add(oldFaceId);
                        }
                    }
                    if (deleteFacdIdList.size() > 0) {
                        control.deleteFaces(deleteFacdIdList);
                    }

                    HashMap<String, List<Bitmap>> needSyncBitmaps = new HashMap<>();
                    List<String> needSyncFacdIdList = new ArrayList<>();
                    for (FaceInfo faceInfo : faceInfoList) {
                        // A face whose image data cannot be fetched is left out of both lists, so
                        // it is not sent and does not stop the others.
                        if (needSync(localFaceList, faceInfo.getFaceid())) {
                            AppLog.d(TAG, "getFaceData faceId:" + faceInfo.getFaceid());
                            List<Bitmap> list = getFaceData(faceInfo.getFaceid());
                            if (list != null) {
                                needSyncBitmaps.put(faceInfo.getFaceid(), list);
                                needSyncFacdIdList.add(faceInfo.getFaceid());
                            }
                        }

                    }
                    if (needSyncFacdIdList.size() > 0) {
                        try {
                            control.addFace(needSyncFacdIdList, needSyncBitmaps, false, new OnCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    AppLog.d(TAG, "syncFaceInfo onSuccess");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyProgressDialog.closeProgressDialog();
                                            MyToast.show(activity, "完成人脸数据同步");
                                        }
                                    });

                                }

                                @Override
                                public void onError(String errorMsg) {
                                    AppLog.d(TAG, "syncFaceInfo onError errorMsg:" + errorMsg);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyProgressDialog.closeProgressDialog();
                                            MyToast.show(activity, "人脸数据同步出错");
                                        }
                                    });

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.d(TAG, "syncFaceInfo Exception e:" + e.getClass().getSimpleName() + " message:" + e.getMessage());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MyProgressDialog.closeProgressDialog();
                                    MyToast.show(activity, "人脸数据同步异常");
                                }
                            });
                        }

                    } else {
                        // Reached when nothing needs adding, including when every download failed.
                        // It still reports completion.
                        AppLog.d(TAG, "needSyncFacdIdList is null");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyProgressDialog.closeProgressDialog();
                                MyToast.show(activity, "完成人脸数据同步");
                            }
                        });
                    }
                }
            };

            ThreadPoolUtils.getInstance().executorOtherThread(syncRunable, 1);
            // The progress dialog opens after the task is queued. Every end path closes it through
            // runOnUiThread.
            MyProgressDialog.showProgressDialog(activity, "正在更新，请稍等");
        }

    }

    /**
     * Fetches a face's data URL, downloads it, and parses the body as a JSON object whose values
     * are base64 images. It returns null when the camera is not a connected admin camera, the face
     * operator is missing, the URL is null, the download returns nothing or an IOException occurs.
     */
    private List<Bitmap> getFaceData(String faceId) {
        IFaceOperator faceOperator = AccountManager.getInstance(activity).getFaceOperator();
        if (shCamera != null && shCamera.isAdmin() && shCamera.isConnected() && faceOperator != null) {
            try {
                final String url = faceOperator.getFaceBaseData(faceId);
                AppLog.d(TAG, "getFaceBaseData url:" + url);
                if (url != null) {
                    DownLoadUtils downLoadUtils = new DownLoadUtils();
                    ByteArrayOutputStream byteArrayOutputStream = downLoadUtils.downloadFile(url);
                    if (byteArrayOutputStream != null) {
                        String res = new String(byteArrayOutputStream.toByteArray());
                        AppLog.d(TAG, "downloadFile res:" + res);
                        // Parsed as a raw HashMap. getBitmaps then treats every value as a String.
                        HashMap base64HashMap = JSON.parseObject(res, new HashMap().getClass());
                        if (base64HashMap != null) {
                            return getBitmaps(base64HashMap);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.d(TAG, "getFaceBaseData IOException e:" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Keys are only logged. Bitmaps follow the HashMap's iteration order, and entries that fail to
     * decode are skipped, so the list can be empty but is never null.
     */
    private List<Bitmap> getBitmaps(HashMap<String, String> base64HashMap) {
        Set<Map.Entry<String, String>> set = base64HashMap.entrySet();
        List<Bitmap> bitmapList = new ArrayList<>();
        for (Map.Entry<String, String> entry : set) {
            Log.d(TAG, "entry.getKey():" + entry.getKey());
            Bitmap bitmap = BitmapTools.base64ToBitmap(entry.getValue());
            if (bitmap != null) {
                bitmapList.add(bitmap);
            }
        }
        return bitmapList;
    }


    /**
     * Returns true when no server entry has exactly this id string. For example, camera id 7
     * becomes "7", which does not match a server id "07", so face 7 is deleted.
     */
    private boolean needDelete(List<FaceInfo> faceInfoList, String faceId) {
        for (FaceInfo f : faceInfoList) {
            if (f.getFaceid() != null && f.getFaceid().equals(faceId)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Compares numerically after Integer.valueOf, so server id "07" matches camera id 7. A
     * non-numeric faceId throws NumberFormatException out of this method.
     */
    private boolean needSync(List<Integer> localFaceList, String faceId) {
        for (Integer id : localFaceList) {
            if (id != null && id.equals(Integer.valueOf(faceId))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes any existing <customerId> folder under the cache's DCIM/ODLive/metedata/ path, then
     * extracts the archive into that path. Extraction errors are only logged, and the folder path
     * is returned either way.
     */
    private String unzip(String FolderFullPath, String customerId) {
        File file;
        final String metaDataPath = activity.getExternalCacheDir().getAbsolutePath() + "/DCIM/ODLive/metedata/";
        String folderPath = metaDataPath + customerId;
        file = new File(folderPath);
        if (file.exists()) {
            FileUtil.recursionDeleteFile(file);
        }

        try {
            ZipUtil.UnZipFolder(FolderFullPath, metaDataPath);
        } catch (Exception e) {
            Log.d(TAG, "ZipFolder e:" + e.getMessage());
            e.printStackTrace();
        }
        return folderPath;
    }

    public AutomaticGainControl getAutomaticGainControl() {
        return shCamera.getAutomaticGainControl();
    }

    private Timer recordingTimer;
    /**
     * Cancels any running blink timer, which resets recordCount, then starts a daemon timer that
     * ticks every 500 ms from time 0. Tick 0 shows the indicator, tick 1 hides it and so on, so
     * one blink cycle lasts one second.
     */
    private void startVideoRecordingTimer() {
        stopVideoRecordingTimer();
        if (recordingTimer == null) {
            recordingTimer = new Timer(true);
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recordCount % 2 == 0) {
                            singlePreviewView.setRecordingStatusLayoutVisibility(View.VISIBLE);
                        } else {
                            singlePreviewView.setRecordingStatusLayoutVisibility(View.GONE);
                        }
                        recordCount++;
                    }
                });
            }
        };
        recordingTimer.schedule(timerTask, 0, 500);
    }

    /**
     * Canceling and nulling the timer lets start create a new one. recordCount returns to 0, so
     * the next blink starts visible.
     */
    private void stopVideoRecordingTimer() {
        if (recordingTimer != null) {
            recordingTimer.cancel();
            recordingTimer = null;
            recordCount = 0;
        }
    }

    private void setVideoRecordingStatus(boolean isRecording) {
        setVideoRecordingStatus(isRecording, false);
    }

    /**
     * isNotify true suppresses the beep. It is used for states reported by the device and for
     * reverting after a failed or timed-out command. User-initiated changes beep.
     */
    private void setVideoRecordingStatus(boolean isRecording, final boolean isNotify) {
        this.isRecording = isRecording;
        if (isRecording) {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isNotify) {
                        videoCaptureStartBeep.start();
                    }
                    singlePreviewView.setVideoRecordingBtnResVertical(R.drawable.selector_video_btn_record_stop);
                    singlePreviewView.setVideoRecordingBtnResFullScreen(R.drawable.selector_video_btn_record_stop_full);
                }
            });
        } else {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isNotify) {
                        videoCaptureStartBeep.start();
                    }
                    singlePreviewView.setVideoRecordingBtnResVertical(R.drawable.selector_video_btn_record_start);
                    singlePreviewView.setVideoRecordingBtnResFullScreen(R.drawable.selector_video_btn_record_start_full);

                }
            });
        }
    }

    /**
     * Returns true and posts a toast when the card capacity is 0 or less (no-card message) or when
     * the card status value is 0 (card-full message). The toasts go through previewHandler, so
     * worker threads can call this.
     */
    private boolean sdcardWarning() {
        if (shCamera.getSettingPropertys().getSdCapacity() <= 0) {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyToast.show(activity, R.string.dialog_no_sd);
                }
            });
            return true;
        }

        if (shCamera.getProperties().getSdcardStatus().getValue() == 0) {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyToast.show(activity, R.string.device_msg_sd_full);
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Status 1 means recording, and every other value means not recording. The button and control
     * are updated without a beep. With an event, starting also runs the blink and the time counter
     * from the event's third value, and stopping checks its second value for an SD card error. The
     * pending command timer is always cancelled, so a confirmed status ends the 10-second wait.
     */
    private void notifyRecordingStatus(final int recordingStatus, ICatchEvent event) {
        if (recordingStatus==1) {
            setVideoRecordingStatus(true,true);
            try {
                shCamera.getControl().startVideoRecord(false);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.e(TAG, "recordingStatusSubject update: " + e.getMessage());
            }
            if (event != null) {
                startVideoRecordingTimer();
                startRecordingTimeTimer(event.getIntValue3());
            }
        } else {
            setVideoRecordingStatus(false,true);
            try {
                shCamera.getControl().stopVideoRecord(false);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.e(TAG, "recordingStatusSubject update: " + e.getMessage());
            }

            if (event != null) {
                checkSDCardError(event.getIntValue2());
            }
            stopVideoRecordingTimer();
            stopRecordingTimeTimer();
        }
        stopRecordingCmdTimer();
    }

    /**
     * A snapshot event whose first value is 0 has its second value checked for an SD card error. A
     * null event is ignored.
     */
    private void notifySnapStatus(ICatchEvent event) {
        if (event != null && event.getIntValue1() == 0) {
            checkSDCardError(event.getIntValue2());
        }
    }

    /**
     * Maps -2 to the no-card message, -3 to the card-full message and -4 to the card-error
     * message. Every other value, including 0, shows nothing.
     */
    private void checkSDCardError(int retVal) {
        if (retVal == -2) {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyToast.show(activity, R.string.dialog_no_sd);
                }
            });
        } else if (retVal == -3) {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyToast.show(activity, R.string.device_msg_sd_full);
                }
            });
        } else if (retVal == -4) {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    MyToast.show(activity, R.string.device_msg_sd_error);
                }
            });
        }
    }

    private Timer recordingTimeTimer;

    /**
     * Replaces any running counter and starts a daemon timer that fires at 0 ms and then every
     * 1000 ms. For example, startTimeSec 65 reports 65 at once and 66 one second later, because
     * recordSecs is post-incremented.
     */
    private void startRecordingTimeTimer(int startTimeSec) {
        if (recordingTimeTimer != null) {
            recordingTimeTimer.cancel();
            recordingTimeTimer = null;
        }

        recordingTimeTimer = new Timer(true);
        recordSecs = startTimeSec;

        previewHandler.post(new Runnable() {
            @Override
            public void run() {
                singlePreviewView.setRecordingVisibility(View.VISIBLE);
            }
        });

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (recordObserver != null) {
                    recordObserver.notify(recordSecs++, null);
                }
            }
        };

        recordingTimeTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Stops the seconds counter and hides both the recording time and the blinking indicator on
     * previewHandler.
     */
    private void stopRecordingTimeTimer() {
        if (recordingTimeTimer != null) {
            recordingTimeTimer.cancel();
            recordingTimeTimer = null;
        }

        previewHandler.post(new Runnable() {
            @Override
            public void run() {
                singlePreviewView.setRecordingVisibility(View.GONE);
                singlePreviewView.setRecordingStatusLayoutVisibility(View.GONE);
            }
        });
    }

    private Timer recordingCmdTimer;

    /**
     * Arms a single 10-second timeout for a recording command and disables the button behind a
     * progress dialog. If the device reports no status in time, the start command is treated as
     * failed and recording is stopped, while the stop command is treated as failed and recording
     * is kept. Then errStringId is shown. Which case applies is decided by comparing tips with the
     * start string.
     */
    private void startRecordingCmdTimer(final int tips, final int errStringId) {
        if (recordingCmdTimer != null) {
            recordingCmdTimer.cancel();
            recordingCmdTimer = null;
        }

        previewHandler.post(new Runnable() {
            @Override
            public void run() {
                singlePreviewView.setVideoBtnEnable(false);
                MyProgressDialog.showProgressDialogForFullsreen(activity, tips);
            }
        });

        recordingCmdTimer = new Timer(true);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (tips == R.string.customer_video_recording_start) {
                    AppLog.e(TAG, "RecordingCmdTimer： " + activity.getString(tips) + " timeout");
                    setVideoRecordingStatus(false, true);
                    try {
                        shCamera.getControl().stopVideoRecord(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.e(TAG, "recordingStatusSubject update: " + e.getMessage());
                    }
                } else {
                    AppLog.e(TAG, "RecordingCmdTimer： " + activity.getString(tips) + " timeout");
                    setVideoRecordingStatus(true, true);
                    try {
                        shCamera.getControl().startVideoRecord(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.e(TAG, "recordingStatusSubject update: " + e.getMessage());
                    }
                }
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        singlePreviewView.setVideoBtnEnable(true);
                        MyProgressDialog.closeProgressDialog();
                        MyToast.show(activity, errStringId);
                    }
                });
            }
        };

        // Runs once after 10000 ms. notifyRecordingStatus or a failed command cancels it earlier
        // through stopRecordingCmdTimer.
        recordingCmdTimer.schedule(timerTask, 10000);
    }

    /**
     * Only when a timeout is still pending does it cancel it, re-enable the button and close the
     * progress dialog. Otherwise nothing on screen changes.
     */
    private void stopRecordingCmdTimer() {
        if (recordingCmdTimer != null) {
            recordingCmdTimer.cancel();
            recordingCmdTimer = null;

            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    singlePreviewView.setVideoBtnEnable(true);
                    MyProgressDialog.closeProgressDialog();
                }
            });
        }
    }

    /**
     * Shows the connecting spinner, then hands over to connectToCamera. The spinner is not shown
     * again for retries inside connectToCamera.
     */
    private void  autoReconnectCamera(OnCallBack callBack, int sleepTime) {
        AppLog.i(TAG, String.format("autoReconnectCamera[%s][%d] name=%s, isConnected=%b ",shCamera.getUid(), autoReconnectCount, shCamera.getCamName(), shCamera.isConnected()));
        previewHandler.post(new Runnable() {
            @Override
            public void run() {
                singlePreviewView.showConnectLoading(R.string.dialog_connecting);
            }
        });

        connectToCamera(callBack, sleepTime);
    }

    /**
     * Each attempt increments autoReconnectCount. An already connected camera calls onSuccess at
     * once on the caller's thread. Otherwise a new thread waits sleepTime ms, asks the account
     * server for the UUID and connects. A connection that succeeds after reconnecting was turned
     * off is disconnected and reported as failed. A false result retries after 1000 ms while the
     * window is open.
     */
    private void  connectToCamera(final OnCallBack callBack, final int sleepTime) {
        autoReconnectCount ++;
        AppLog.i(TAG, String.format("connectToCamera[%d] start", autoReconnectCount));
        if(shCamera.isConnected()) {
            AppLog.i(TAG, String.format("connectToCamera[%d] end, has already connect", autoReconnectCount));
            callBack.onSuccess();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sleepTime > 0) {
                        Thread.sleep(sleepTime);
                    }
                    String uuid = AccountManager.getInstance(activity).getCameraOperator().getUUID(shCamera.getRemoteCamId());
                    final boolean ret = shCamera.connect(uuid);

                    if (ret) {
                        if (continueAutoReconnect && !isAppInBackground) {
                            callBack.onSuccess();
                        } else {
                            disconnect();
                            callBack.onFailed(activity.getString(R.string.tutk_timeout));
                        }
                    } else {
                        if (isContinueAutoReconnect()) {
                            // Retries call connectToCamera directly on a new thread each time, so
                            // the window and counters are kept rather than reset.
                            connectToCamera(callBack, 1000);
                        } else {
                            callBack.onFailed(activity.getString(R.string.tutk_timeout));
                        }
                    }

                    AppLog.i(TAG, String.format("connectToCamera[%d] end, ret = %b", autoReconnectCount, ret));
                } catch (Exception e) {
                    AppLog.e(TAG, String.format("connectToCamera[%d] end, ret = %s", autoReconnectCount, e.getMessage()));
                    e.printStackTrace();
                    final String displayMsg = ExceptionConvert.convertConnectionExceptionToMessage(activity, e);
                    if (isContinueAutoReconnect()) {
                        final String errorMsg = displayMsg;
                        // A changed password shows the password dialog. The entered password
                        // starts autoReconnectCamera without connectInit, so the current window
                        // keeps counting. The device, session, permission and recording-session
                        // exceptions listed fail at once, and any exception not listed retries
                        // after 1000 ms.
                        if (e instanceof IchInvalidPasswdException) {
                            previewHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    singlePreviewView.closeConnectLoading();
                                    DevicePassWordDialog devicePassWordDialog = new DevicePassWordDialog(MActivityManager.getInstance().getCurActivity());
                                    devicePassWordDialog.setErrorInfo(R.string.text_password_changed);
                                    devicePassWordDialog.setOnTextFinishListener(new DevicePassWordDialog.OnTextFinishListener() {
                                        @Override
                                        public void onFinish(String str) {
                                            AppLog.d(TAG, "onFinish str=" + str);
                                            shCamera.setPassword(str);
                                            autoReconnectCamera(callBack, 1000);
                                        }
                                    });
                                    devicePassWordDialog.show();
                                }
                            });
                        } else if (e instanceof IchTutkDeviceOffLineException) {
                            callBack.onFailed(errorMsg);
                        } else if (e instanceof IchTutkCannotFindDeviceException) {
                            callBack.onFailed(errorMsg);
                        } else if (e instanceof IchInvalidSessionException) {
                            callBack.onFailed(errorMsg);
                        } else if (e instanceof IchTutkDeviceAlreadyConnectedException) {
                            callBack.onFailed(errorMsg);
                        } else if (e instanceof IchTutkDeviceExceedMaxSessionException) {
                            callBack.onFailed(errorMsg);
                        } else if (e instanceof IchPlayingVideoByOthersException) {
                            callBack.onFailed(errorMsg);
                        } else if (e instanceof IOException || e instanceof ServerCameraOperator.NetWorkException) {
                            int tutkError;

                            String errMsg = e.getMessage();
                            String httpErrMsg = HttpErrorCode.getErrorMsg(activity, errMsg);
                            tutkError = HttpErrorCode.getErrorInfo(activity, errMsg).getErrCode();
                            // Error code 10057 retries after 500 ms until three have been counted.
                            // For example, counts 1 and 2 retry, and count 3 fails with the
                            // device-offline text.
                            if (tutkError == 10057) {
                                getUUIDErrorCount ++;
                                String s = activity.getResources().getString(R.string.device_offline);
                                if (getUUIDErrorCount >= 3) {
                                    callBack.onFailed(s);
                                } else {
                                    connectToCamera(callBack, 500);
                                }
                            } else if (tutkError == 20021 || tutkError == 20031 || tutkError == 20032) {
                                // These three codes turn reconnecting off and disconnect without
                                // calling either callback.
                                continueAutoReconnect = false;
                                disconnect();
                            }
                            else if (tutkError<0){
                                // A negative code from the network exception shows the server
                                // message. From any other IOException it pings the account server
                                // and shows the bind-camera error.
                                if (e instanceof ServerCameraOperator.NetWorkException) {
                                    callBack.onFailed(httpErrMsg);
                                }
                                else{
                                    NetWorkUtils.pingAccountServer();
                                    String s = activity.getString(R.string.text_bind_camera_error);
                                    callBack.onFailed(s);
                                }
                            }
                            else{
                                callBack.onFailed(httpErrMsg);
                            }
                        } else if (e instanceof IchPermissionDeniedException) {
                            callBack.onFailed(errorMsg);
                        } else if (e instanceof IchDeviceRecordingExceedMaxSessionException) {
                            callBack.onFailed(errorMsg);
                        } else {
                            connectToCamera(callBack, 1000);
                        }

                    } else {
                        // Once the window has closed or reconnecting is off, every exception
                        // becomes a failure with its converted message.
                        callBack.onFailed(displayMsg);
                    }
                }
            }
        }).start();
    }

    /**
     * When connected, talk is cleared and the thumbnail is saved before shCamera.exit(), because
     * updatePVThumbnail only proceeds while the camera reports connected and streaming. The
     * recording UI reset, listener removal, exit and download cancellation for this uid run in
     * every case.
     */
    private void disconnect() {
        AppLog.i(TAG, String.format("connectToCamera[%d] disconnect, continueAutoReconnect = %b", autoReconnectCount, continueAutoReconnect));
        if (shCamera.isConnected()) {
            setTalking(false);
            updatePVThumbnail(true);
        }

        notifyRecordingStatus(0, null);

        delObserverAndEventListener();
        shCamera.exit();
        DownloadManager.getInstance().cancelCamera(shCamera.getUid());
    }

    /**
     * onSuccess may run on a worker thread or on the caller's thread. After setting the camera's
     * disconnect listener, all UI work goes through previewHandler. initData runs first, then the
     * title is set as camera name and mode, and the mute icons follow the current mute state.
     * Settings data and the update check run on a worker thread.
     */
    private class ConnectCallBack implements OnCallBack {
        @Override
        public void onSuccess() {
            shCamera.setDisconnectListener();
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    initData();
                    AppLog.i(TAG, "cameraName: " + getCameraName() + ", mode: " + getTutkMode());
                    String name = getCameraName() + ": " + getTutkMode();
                    singlePreviewView.setTitle(name);
                    if (shCamera.getPreview().isMute()) {
                        singlePreviewView.setMuteImageResource(R.drawable.selector_mute_off_btn_full);
                        singlePreviewView.setMuteImageResourceVertical(R.drawable.mute_on);
                    } else {
                        singlePreviewView.setMuteImageResource(R.drawable.selector_mute_on_btn_full);
                        singlePreviewView.setMuteImageResourceVertical(R.drawable.mute_off);
                    }
                    // Posted again rather than run inline, so the stream starts in a later handler
                    // turn, after initData's view setup has finished.
                    previewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.i(TAG, String.format("connectToCamera[%d] start stream start", autoReconnectCount));
                            singlePreviewView.showConnectLoading(R.string.dialog_start_previewing);
                            singlePreviewView.startMPreview(shCamera);
                        }
                    });

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SettingManager.getInstance().getSetting(shCamera).initSettingData(activity);
                            checkUpdates();
                        }
                    }).start();
                }
            });
        }

        /**
         * Disables the stream controls, sets the title, closes the spinner and shows the failure
         * dialog. The dialog itself is skipped once reconnecting is off or the app is in the
         * background.
         */
        @Override
        public void onFailed(final String errMsg) {
            previewHandler.post(new Runnable() {
                @Override
                public void run() {
                    singlePreviewView.setFullscreenSwitchEnable(false);
                    singlePreviewView.setOperateLayoutVerticalEnable(false);
                    String name = getCameraName() + ": " + getTutkMode();
                    singlePreviewView.setTitle(name);
                    singlePreviewView.closeConnectLoading();
                    showConnectFailedDialog(errMsg);
                }
            });
        }
    }

    /**
     * Shows the dialog only while reconnecting is allowed and the app is in the foreground, so
     * nothing appears after back() or after going to the background. Try again opens a new window
     * and reconnects after 1000 ms. Quit calls back(), which leaves fullscreen in landscape and
     * disconnects and finishes in portrait.
     */
    private void showConnectFailedDialog(String errMsg) {
        AppLog.e(TAG, String.format("autoReconnectCamera[%s][%d] failed, err = %s, continueAutoReconnect = %b, showConnectFailedDialog = %b", shCamera.getUid(), autoReconnectCount, errMsg, continueAutoReconnect, continueAutoReconnect));
        if (continueAutoReconnect && !isAppInBackground) {
            String content = activity.getString(R.string.dialog_connect_failed) + errMsg;
            int textTry = R.string.text_try_again;
            int textQuit = R.string.text_quit;
            AppDialog.showDialogHint(activity, "Warning", content, textTry, textQuit, new AppDialog.OnDialogButtonClickListener() {
                @Override
                public void onCancel() {
                    back();
                }

                @Override
                public void onSure() {
                    connectInit();
                    autoReconnectCamera(new ConnectCallBack(), 1000);
                }
            });
        }
    }

    /**
     * Must run before each new round of autoReconnectCamera. Without it, an old start time could
     * close the 120-second window at once, and counters from an earlier round would carry over.
     */
    private void connectInit() {
        autoReconnectStartTime = System.currentTimeMillis();
        autoReconnectCount = 0;
        getUUIDErrorCount = 0;
        continueAutoReconnect = true;
        AppLog.i(TAG, String.format("autoReconnectCamera[%s][%d] connectInit", shCamera.getUid(), autoReconnectCount));
    }

    /**
     * For example, with a start at time t, a check at t + 119999 ms can still pass and one at t +
     * 120000 ms fails. Both flags must also allow it.
     */
    private  boolean isContinueAutoReconnect() {
        return (System.currentTimeMillis() - autoReconnectStartTime) < AUTO_RECONNECT_TIMEOUT && continueAutoReconnect && !isAppInBackground;
    }

    /**
     * Result of a connection attempt. onFailed gets text ready to show. Either method may be
     * called on a worker thread.
     */
    private interface OnCallBack {
        void onSuccess();
        void onFailed(String errMsg);
    }

    /**
     * Enabling only swaps in the normal speak icons. Disabling first ends an active talk and warns
     * the user, then shows the "_1" speak icons. It does not change talkSwitchTurnOn.
     */
    private void talkSwitch(final boolean enable) {
        if (enable) {
            singlePreviewView.setTalkImageBitmapFull(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.full_screen_video_btn_speak));
            singlePreviewView.setTalkImageBitmapVertical(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.video_btn_speak));
        } else {
            if (isTalking()) {
                stopTalking();
                previewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String content = activity.getString(R.string.multil_client_talking_tips);
                        AppDialog.showDialogWarn(MActivityManager.getInstance().getCurActivity(), activity.getString(R.string.text_tips), content, new AppDialog.OnDialogSureClickListener() {
                            @Override
                            public void onSure() {
                            }
                        });
                    }
                });
            }
            singlePreviewView.setTalkImageBitmapFull(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.full_screen_video_btn_speak_1));
            singlePreviewView.setTalkImageBitmapVertical(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.video_btn_speak_1));
        }
    }

    /**
     * The talking flag is cleared even when the sender reports a failed stop, so the UI always
     * treats talk as ended.
     */
    private void stopTalking() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ret = shCamera.getAudioSender().stop();
                if (!ret) {
                    AppLog.e(TAG, "shCamera.getAudioSender().stop() return false");
                }
                setTalking(false);
            }
        }).start();
    }

    /**
     * Makes the next isContinueAutoReconnect check fail, and makes a connection that still
     * succeeds disconnect instead of starting the stream.
     */
    public void cancelAutoReconnect() {
        continueAutoReconnect = false;
    }
}
