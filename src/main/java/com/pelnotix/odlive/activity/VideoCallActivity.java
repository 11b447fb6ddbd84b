/*
 * Runs the full-screen incoming doorbell call screen: onCreate reads the camera uid and
 * PushMessage from the launching intent, shows who is ringing by push type, and starts a three-dot
 * loading animation, a 50-second unanswered-call timeout and a repeating ring tone. Accepting
 * moves to the live preview screens. Rejecting, a home, lock or recents key, and the timeout all
 * end the activity, and the timeout also posts a missed-call notification. The timeout Timer acts
 * as the "call still ringing" flag: the ring tone restarts in onResume only while it exists, and
 * stopTime clears both. Face and stranger lookups run through AccountManager's face operator, and
 * their results are posted back to the UI through MyHandler.
 */
package com.pelnotix.odlive.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.lannotix.smarthome.am.entity.FaceInfo;
import com.evsalor.account.AccountHomeActivity;
import com.evsalor.account.AccountManager;
import com.evsalor.account.IFaceOperator;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.AudioFocusUtil;
import com.evsalor.baseutil.ThreadPoolUtils;
import com.evsalor.baseutil.imageloader.ImageLoaderConfig;
import com.evsalor.baseutil.imageloader.ImageLoaderUtil;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.perference.BasePreferences;
import com.evsalor.baseutil.push.PushMessage;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.config.CameraPreferences;
import com.evsalor.smarthome.engine.messagecenter.DeviceMessage;
import com.evsalor.smarthome.shdb.api.DateUtil;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.notification.ProcessMessageTool;
import com.pelnotix.odlive.shapp.InnerRecevier;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The caller must supply "uid", "pushMsg" and optionally "isLocked" and "pushTime" extras; pushMsg
 * is dereferenced unconditionally in onCreate and pushNotify.
 */
public class VideoCallActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = VideoCallActivity.class.getSimpleName();
    private ImageButton callAccept, callReject;
    private String uid;
    private SHCamera shCamera;
    private TextView cameraNemeTxv, headerNemeTxv;
    private ImageView headerImg, loading_1, loading_2, loading_3;
    private Timer timer;
    private ActionBar actionBar;
    /**
     * Decides which caller header is built in onCreate and which notification text pushNotify uses
     * on timeout.
     */
    private PushMessage pushMessage;
    /**
     * Last caller image loaded for the header, attached to the missed-call notification; left null
     * when no image loaded.
     */
    private Bitmap headerBitmap;
    private boolean isLocked;
    private MyHandler handler;
    private final static int REFRESH_LOADING_RES = 101;
    /**
     * Separate from timer: this one replays the beep every 5 seconds, while timer is the single
     * 50-second timeout.
     */
    private Timer callingRingTimer;
    private MediaPlayer callingStartBeep;
    private InnerRecevier mEntityKeysReceiver;
    /**
     * Handle for the repeating loading-animation task, cancelled in onDestroy so the thread pool
     * stops sending refresh messages.
     */
    private ScheduledFuture future;
    /**
     * Ever-increasing animation step; setLoadingRes takes it modulo 3, so overflow is never
     * reached in a call's lifetime.
     */
    private int index = 0;
    private boolean isDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so key presses during setup already reject the call;
        // paired with unregisterEntityKeysReceiver in onDestroy.
        registerEntityKeysReceiver();
        StatusBarCompat.setStatusBarColor(VideoCallActivity.this, getResources().getColor(R.color.white), true);
        isLocked = getIntent().getBooleanExtra("isLocked", false);
        AppLog.i(TAG, "isLocked = " + isLocked);
        if (isLocked) {
            // Wake the screen and show the call above the lock screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // Outside the lock screen the window only needs to stay awake while the call rings.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.activity_video_call);
        headerImg = (ImageView) findViewById(R.id.img);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        callReject = (ImageButton) findViewById(R.id.call_reject);
        callAccept = (ImageButton) findViewById(R.id.call_accept);
        cameraNemeTxv = (TextView) findViewById(R.id.camera_name);
        headerNemeTxv = (TextView) findViewById(R.id.header_name);
        callReject.setOnClickListener(this);
        callAccept.setOnClickListener(this);
        uid = getIntent().getStringExtra("uid");
        pushMessage = (PushMessage) getIntent().getSerializableExtra("pushMsg");
        // Created on the main thread in onCreate, so every Runnable posted to it from timer or
        // network callbacks runs on the UI thread.
        handler = new MyHandler(this);
        // Logging here dereferences pushMessage, so a missing "pushMsg" extra fails at this point.
        AppLog.i(TAG, "pushMessage msgType:" + pushMessage.msgType + " result:" + pushMessage.result);
        AppLog.i(TAG, "actionBar=" + actionBar);
        AppLog.i(TAG, "uid=" + uid);
        loading_1 = (ImageView) findViewById(R.id.loading_1);
        loading_2 = (ImageView) findViewById(R.id.loading_2);
        loading_3 = (ImageView) findViewById(R.id.loading_3);
        // Sends a refresh message every 300 ms with no initial delay, so the three-dot pattern
        // completes one cycle every 900 ms.
        future = ThreadPoolUtils.getInstance().scheduleWithFixedRate(new LoadingThread(handler),
                0, 300, TimeUnit.MILLISECONDS);
        // Must run before initState and before onResume, because startCallingRingTimer only starts
        // the tone once timer is non-null.
        startTime();
        initState();
        CameraPreferences.writeDataByName(this,
                "needCallVideo", false);
        // Type 202 carries the caller name and image URL in the push itself; when the image loads,
        // saveFaceInfo may persist the push (it only writes for result 0).
        if (pushMessage.msgType == 202) {
            String content = getString(R.string.ring_notify_content_face_detection);
            // The template's $2 is blanked and every ", " removed, so a template shaped like "$1,
            // $2" with name "Guest" becomes "Guest, " and then "Guest".
            content = content.replace("$1", pushMessage.name);
            content = content.replace("$2", "");
            content = content.replace(", ", "");
            headerNemeTxv.setText(content);
            headerNemeTxv.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageView(pushMessage.attachment,
                    headerImg, R.drawable.caller_id_display_logo, new ImageLoaderUtil.MyLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view) {
                            headerBitmap = null;
                            AppLog.i(TAG, "onLoadingFailed");

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            AppLog.i(TAG, "onLoadingComplete loadedImage=" + loadedImage);
                            headerBitmap = loadedImage;
                            saveFaceInfo(pushMessage, imageUri);
                        }
                    });
        } else if (pushMessage.msgType == 301) {
            if (pushMessage.result == 0) {
                String content = getString(R.string.ring_notify_content_face_detection);
                content = content.replace("$1", getString(R.string.stranger));
                content = content.replace("$2", "");
                content = content.replace(", ", "");
                headerNemeTxv.setText(content);
                headerNemeTxv.setVisibility(View.VISIBLE);
                loadStrangerAvatar(pushMessage);
            } else if (pushMessage.result == 1) {
                try {
                    // Success and error both post to the handler because the face operator may
                    // call back off the main thread, and views must be touched on the UI thread.
                    getFacesInfo(pushMessage, new OnCallback<FaceInfo>() {
                        @Override
                        public void onSuccess(final FaceInfo faceInfo) {
                            AppLog.d(TAG, "onSuccess url:" + faceInfo);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String content = getString(R.string.ring_notify_content_face_detection);
                                    content = content.replace("$1", faceInfo.getName());
                                    content = content.replace("$2", "");
                                    content = content.replace(", ", "");
                                    headerNemeTxv.setText(content);
                                    headerNemeTxv.setVisibility(View.VISIBLE);
                                    ImageLoaderUtil.loadImageView(faceInfo.getUrl(), headerImg);
                                }
                            });
                        }

                        @Override
                        public void onError(String errorMsg) {
                            AppLog.d(TAG, "getFacesInfo onError:" + errorMsg);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    headerNemeTxv.setText(R.string.someone_is_ringing_the_doorbell);
                                    headerNemeTxv.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    AppLog.e(TAG, "getFacesInfo IOException e: " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                headerNemeTxv.setText(R.string.someone_is_ringing_the_doorbell);
                headerNemeTxv.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other type hides the name line; only type 201 also tries a thumbnail, and any
            // other type keeps the layout's default header image.
            headerNemeTxv.setVisibility(View.GONE);
            if (pushMessage.msgType == 201) {
                shCamera = CameraManager.getInstance().getCamera(uid);
                if (shCamera == null) {
                    // Without a camera the remote id needed for the thumbnail URL is unknown, so
                    // the header keeps its default image; timers and animation were already
                    // started above.
                    return;
                }
                // DeviceMessage builds the thumbnail URL from the push and the camera's remote id;
                // an empty or null URL skips loading.
                DeviceMessage deviceMessage = new DeviceMessage(null, pushMessage,
                        shCamera.getRemoteCamId());
                String url = deviceMessage.getThumbUrl();
                if (url != null && url.length() > 0) {
                    ImageLoaderUtil.loadImageView(url, headerImg, R.drawable.caller_id_display_logo, 2000,
                            new ImageLoaderUtil.MyLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(final String imageUri, final View view) {
                                    headerBitmap = null;
                                    AppLog.e(TAG, "onLoadingFailed, retry");
                                    // One retry with a shorter argument (1000 instead of 2000)
                                    // into the same view; if it also fails, headerBitmap stays
                                    // null and no further attempt is made.
                                    ImageLoaderUtil.loadImageView(imageUri, (ImageView) view, R.drawable.caller_id_display_logo, 1000,
                                            new ImageLoaderUtil.MyLoadingListener() {

                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view) {
                                                    headerBitmap = null;
                                                    AppLog.e(TAG, "onLoadingFailed, end");
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    AppLog.i(TAG, "onLoadingComplete loadedImage=" + loadedImage);
                                                    headerBitmap = loadedImage;
                                                }
                                            });
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    AppLog.i(TAG, "onLoadingComplete loadedImage=" + loadedImage);
                                    headerBitmap = loadedImage;
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the beep when returning from background, but only while the timeout timer is
        // alive; after accept, reject or timeout, stopTime has nulled timer so this does nothing.
        startCallingRingTimer();
        // Requested on every resume and released on every pause, keeping focus held only while the
        // call screen is visible.
        AudioFocusUtil.getInstance().requestAudioFocus(this);
        AppLog.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioFocusUtil.getInstance().releaseAudioFocus();
        AppLog.d(TAG, "onPause");
    }

    /**
     * Looks up the camera by the intent uid and shows its name; with no camera the name view keeps
     * its layout text.
     */
    private void initState() {
        shCamera = CameraManager.getInstance().getCamera(uid);
        if (shCamera == null) {
            AppLog.i(TAG, "click the acceptCall uid" + uid + " shCamera is null");
            return;
        }
        cameraNemeTxv.setText(shCamera.getCamName());
    }

    @Override
    public void onClick(View v) {
        AppLog.i(TAG, "click the v.getId() =" + v.getId());
        int viewId = v.getId();
        switch (viewId) {
            case R.id.call_accept:
                AppLog.i(TAG, "click the call_accept");
                acceptCall();
                break;
            case R.id.call_reject:
                AppLog.i(TAG, "click the call_reject");
                rejectCall();
                break;
            default:
                break;
        }
    }

    /**
     * Schedules the one-shot 50000 ms (50 s) timeout; on expiry it posts two Runnables that the UI
     * thread runs in order: toast plus missed-call notification, then stop the tone and finish.
     */
    private void startTime() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.show(VideoCallActivity.this, R.string.long_time_not_answer_canceled);
                        pushNotify();
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopCallingRingTimer();
                        finish();
                    }
                });
            }
        }, 50000);
        // Calls startCallingRingTimer right after timer is set, which satisfies its timer != null
        // check so the tone starts immediately.
        startCallingRingTimer();
    }

    /**
     * Cancels the pending timeout and the ring tone; callers use it before leaving so no
     * missed-call notification fires for an answered or rejected call.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stopCallingRingTimer();
    }

    private void startCallingRingTimer() {
        // The callingRingTimer == null check keeps a second onResume from stacking a second
        // repeating task on the same player.
        if (timer != null && callingRingTimer == null) {
            callingRingTimer = new Timer();
            if (callingStartBeep == null) {
                callingStartBeep = MediaPlayer.create(this, com.pelnotix.odlive.R.raw.sencha);
            }
            // The task captures this player and compares it with the field under the same lock
            // that stopCallingRingTimer takes, so a tick after stopping sees a null field and
            // never touches the released player.
            final MediaPlayer beep = callingStartBeep;
            callingRingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (beep) {
                        // The isPlaying check prevents restarting mid-tone when the sound lasts
                        // longer than the 5-second period.
                        if (beep == callingStartBeep && !beep.isPlaying()) {
                            beep.start();
                        }
                    }
                }
            }, 0, 1000 * 5);
        }
    }

    private void stopCallingRingTimer() {
        if (callingRingTimer != null) {
            callingRingTimer.cancel();
            callingRingTimer = null;
        }
        // The player is stopped, released and dropped, so the next startCallingRingTimer creates
        // a fresh MediaPlayer rather than restarting a stopped one.
        if (callingStartBeep != null) {
            MediaPlayer beep = callingStartBeep;
            // Clearing the field inside the lock, before stop and release, is what makes a
            // concurrently running tick skip the start call.
            synchronized (beep) {
                callingStartBeep = null;
                beep.stop();
                beep.release();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; rejectCall then also stops the timeout so no
        // missed-call notification is posted after leaving.
        super.onBackPressed();
        rejectCall();
    }

    /**
     * Stops the timeout and tone first, then requires the camera; without sign-in it goes to the
     * account screen, otherwise it clears other activities and opens the preview stack.
     */
    private void acceptCall() {
        stopTime();
        shCamera = CameraManager.getInstance().getCamera(uid);
        if (shCamera == null) {
            AppLog.i(TAG, "click the acceptCall shCamera is null");
            finish();
            return;
        }
        MyProgressDialog.showProgressDialog(this, R.string.dialog_connecting);
        // The progress dialog is shown before this check; on the sign-in branch it is not closed
        // here.
        if (!AccountManager.getInstance(this).isSignIn()) {
            gotoSignIn();
        } else {
            AppLog.i(TAG, "click the acceptCall shCamera=" + shCamera);
            // Sign-in runs asynchronously and its callbacks only log, so the preview is opened
            // without waiting for the result.
            AccountManager.getInstance(this).signIn(new OnCallback() {
                @Override
                public void onSuccess(Object result) {
                    AppLog.i(TAG, "initLoginDate onSuccess");
                }

                @Override
                public void onError(String errorMsg) {
                    AppLog.i(TAG, "initLoginDate onError: " + errorMsg);
                }
            });
            // Any stream already playing from this camera is stopped so the preview started below
            // can open its own.
            if (shCamera.isConnected()) {
                if (shCamera.getVideoPlayback() != null && shCamera.getVideoPlayback().isStreaming()) {
                    shCamera.getVideoPlayback().stop();
                }
            }
            // Disconnecting the other cameras runs on a new thread so the UI thread can continue
            // to the handler post below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CameraManager.getInstance().exitAllExceptOne(uid);
                }
            }).start();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyProgressDialog.closeProgressDialog();
                    // Everything except this activity is finished first, so the two previews
                    // started next form the whole back stack, and this activity then finishes
                    // itself.
                    MActivityManager.getInstance().finishAllActivityExceptOne(VideoCallActivity.class);
                    Intent multiIntent = new Intent(VideoCallActivity.this, MultiPreivewActivity.class);
                    Intent singleIntent = new Intent(VideoCallActivity.this, SinglePreviewActivity.class);
                    singleIntent.putExtra("uid", uid);
                    singleIntent.putExtra("isRing", true);
                    singleIntent.putExtra("isLocked", isLocked);
                    singleIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // Started as a stack: SinglePreviewActivity opens on top with isRing set, and
                    // backing out of it returns to MultiPreivewActivity.
                    Intent[] intents = {multiIntent, singleIntent};
                    startActivities(intents);
                    finish();
                }
            });
        }
    }

    /**
     * Shared exit for the reject button, back key and entity-key callbacks; stopTime runs before
     * finish so the timeout task cannot fire afterwards.
     */
    private void rejectCall() {
        stopTime();
        finish();
        AppLog.d(TAG, "rejectCall");
    }

    @Override
    protected void onStop() {
        AppLog.d(TAG, "onStop");
        // The tone stops whenever the screen is no longer visible; the timeout keeps running, so
        // onResume can restart the tone if the call is still ringing.
        stopCallingRingTimer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AppLog.d(TAG, "onDestroy");
        unregisterEntityKeysReceiver();
        // Cancelling with interrupt stops the repeating loading task, which would otherwise keep
        // posting to the handler.
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
        }
        stopTime();
        // Drops pending Runnables and animation messages, including a timeout post queued just
        // before destroy.
        handler.removeCallbacksAndMessages(null);
        isDone = true;
        super.onDestroy();
    }

    private void gotoSignIn() {
        Intent intent = new Intent(VideoCallActivity.this, AccountHomeActivity.class);
        startActivity(intent);
        finish();
    }

    public void registerEntityKeysReceiver() {
        // Each key event InnerRecevier reports is treated as a rejection, ending the call without
        // a missed-call notification.
        mEntityKeysReceiver = new InnerRecevier(new InnerRecevier.OnEntityKeysClickListener() {
            @Override
            public void onHomeKeyClick() {
                rejectCall();
            }

            @Override
            public void onScreenLockKeyClick() {
                rejectCall();
            }

            @Override
            public void onRecentAppsKeyClick() {
                rejectCall();
            }
        });
        // Besides the system broadcasts, the app's own "ACTION_APP_IN_BACKGROUND" action is
        // delivered to the same receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("ACTION_APP_IN_BACKGROUND");
        registerReceiver(mEntityKeysReceiver, filter);
    }

    public void unregisterEntityKeysReceiver() {
        if (mEntityKeysReceiver != null) {
            unregisterReceiver(mEntityKeysReceiver);
        }
    }

    /**
     * Builds the missed-call notification when the timeout fires; the title falls back to the uid
     * when no camera was found, e.g. "<camName>-<pushTime>-Ring![<missed_call text>]".
     */
    private void pushNotify() {
        String pushTime = getIntent().getStringExtra("pushTime");
        String camName = shCamera != null ? shCamera.getCamName() : uid;
        String title = camName + "-" + pushTime + "-" + "Ring![" + getString(R.string.missed_call) + "]";
        // Only type 202 puts the pushed caller name into the content; every other type uses the
        // camera name, and both fill $2 with the push time.
        if (pushMessage.msgType == 202) {
            String content = getString(R.string.ring_notify_content_face_detection);
            content = content.replace("$1", pushMessage.name);
            content = content.replace("$2", pushMessage.time);
            ProcessMessageTool.createNotify(getApplicationContext(), pushMessage.msgID,
                    pushMessage.msgType, title, content, pushMessage, headerBitmap);
        } else {
            String content = getString(R.string.ring_notify_content);
            content = content.replace("$1", camName);
            content = content.replace("$2", pushMessage.time);
            ProcessMessageTool.createNotify(getApplicationContext(), pushMessage.msgID,
                    pushMessage.msgType, title, content, pushMessage, headerBitmap);
        }
    }

    /**
     * Moves the one caller_id_display_loading image across the three views: remainder 0 puts it on
     * the third, 1 on the first, 2 on the second; e.g. index 4 gives remainder 1.
     */
    private void setLoadingRes(int index) {
        index = index % 3;
        if (index == 0) {
            loading_1.setImageResource(R.drawable.caller_id_display_loading_1);
            loading_2.setImageResource(R.drawable.caller_id_display_loading_1);
            loading_3.setImageResource(R.drawable.caller_id_display_loading);
        } else if (index == 1) {
            loading_1.setImageResource(R.drawable.caller_id_display_loading);
            loading_2.setImageResource(R.drawable.caller_id_display_loading_1);
            loading_3.setImageResource(R.drawable.caller_id_display_loading_1);
        } else {
            loading_1.setImageResource(R.drawable.caller_id_display_loading_1);
            loading_2.setImageResource(R.drawable.caller_id_display_loading);
            loading_3.setImageResource(R.drawable.caller_id_display_loading_1);
        }

    }

    /**
     * Holds the handler only weakly, so the pool thread running this task does not keep the
     * handler reachable after the activity is gone.
     */
    private static class LoadingThread implements Runnable {
        WeakReference<Handler> handlerWeakReference;

        public LoadingThread(Handler handler) {
            handlerWeakReference = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            Handler handler = handlerWeakReference.get();
            if (handler == null) {
                return;
            }
            handler.sendEmptyMessage(REFRESH_LOADING_RES);
        }
    }

    /**
     * Handles only REFRESH_LOADING_RES: each message advances the animation one step and then
     * increments index.
     */
    private class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        public MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case REFRESH_LOADING_RES:
                        setLoadingRes(index);
                        index++;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Persists stranger details only for result 0: type 202 stores the whole push as JSON, type
     * 301 stores the avatar URL; all other cases write nothing.
     */
    private void saveFaceInfo(PushMessage pushMessage, String url) {
        if (pushMessage == null) {
            return;
        }
        if (pushMessage.msgType == 202
                && pushMessage.result == 0) {
            // Each branch also stores the push type, so a later reader can tell whether to parse
            // "faceinfo_gson" or use "strangerUrl".
            BasePreferences.writeDataByName(this, "detectedStranger", true);
            Gson gson = new Gson();
            String faceinfo = gson.toJson(pushMessage);
            BasePreferences.writeDataByName(this, "msgType", 202);
            BasePreferences.writeDataByName(this, "faceinfo_gson",faceinfo);
        }else if(pushMessage.msgType == 301
                && pushMessage.result == 0){
            BasePreferences.writeDataByName(this, "detectedStranger", true);
            BasePreferences.writeDataByName(this, "strangerUrl",url);
            BasePreferences.writeDataByName(this, "msgType", 301);
        }
    }

    /**
     * Resolves the stranger's avatar by the push's devID (not the intent uid) and its capture time
     * converted to epoch milliseconds, then shows it without caching.
     */
    private void loadStrangerAvatar(final PushMessage pushMessage) {
        if (pushMessage == null) {
            return;
        }
        IFaceOperator faceOperator = AccountManager.getInstance(this).getFaceOperator();
        String camUid = pushMessage.devID;
        String faceTime = pushMessage.time;
        AppLog.d(TAG, "time:" + faceTime);
        Date faceDate = DateUtil.normalTime2Date(faceTime);
        SHCamera shCamera = CameraManager.getInstance().getCamera(camUid);
        if (shCamera == null) {
            return;
        }
        faceOperator.getStrangerUrl(shCamera.getRemoteCamId(), faceDate.getTime(), new OnCallback<String>() {
            @Override
            public void onSuccess(final String url) {
                AppLog.d(TAG, "loadStrangerAvatar a:" + url);
                // The disk cache for the URL is cleared and loadImageViewNoCache is used, so any
                // image cached earlier under this URL is never shown.
                ImageLoaderConfig.removeDiskCache(url);
                saveFaceInfo(pushMessage, url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoaderUtil.loadImageViewNoCache(url, headerImg);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                // On failure the header keeps its default image; only the log records the error.
                AppLog.d(TAG, "getStrangerUrl errorMsg:" + errorMsg);
            }
        });
    }

    /**
     * Reports failures through callback.onError (no push, no camera, no faceId, no match) rather
     * than throwing; the null checks call back synchronously, before any request is made.
     */
    private void getFacesInfo(final PushMessage pushMessage, final OnCallback<FaceInfo> callback) throws IOException {
        if (pushMessage == null) {
            callback.onError("pushMessage is null");
            return;
        }
        String camUid = pushMessage.devID;
        SHCamera shCamera = CameraManager.getInstance().getCamera(camUid);
        if (shCamera == null) {
            callback.onError("not found camera");
            return;
        }
        IFaceOperator faceOperator = AccountManager.getInstance(this).getFaceOperator();
        faceOperator.getFacesAsyn(new OnCallback<List<FaceInfo>>() {
            @Override
            public void onSuccess(List<FaceInfo> faceInfos) {
                // Only the first id in pushMessage.faceId is matched; a null or empty list is an
                // error even when faces were returned.
                if (null == pushMessage.faceId || pushMessage.faceId.size() <= 0) {
                    callback.onError("faceId is null");
                } else {
                    String faceId = pushMessage.faceId.get(0);
                    FaceInfo faceInfo = getFaceInfo(faceInfos, faceId);
                    AppLog.d(TAG, "url:" + faceInfo);
                    if (faceInfo != null) {
                        callback.onSuccess(faceInfo);
                    } else {
                        callback.onError("url is null");
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /**
     * Linear search returning the first entry whose face id equals faceId; null entries are
     * skipped, and a null or empty list or no match gives null.
     */
    private FaceInfo getFaceInfo(List<FaceInfo> faceInfos, String faceId) {
        AppLog.d(TAG, "loadStrangerAvatar faceid:" + faceId);
        FaceInfo res = null;
        if (faceInfos != null && faceInfos.size() > 0) {
            for (FaceInfo faceInfo : faceInfos) {
                if (faceInfo == null) {
                    continue;
                }
                AppLog.d(TAG, "loadStrangerAvatar faceInfo.faceid:" + faceInfo.getFaceid());
                AppLog.d(TAG, "loadStrangerAvatar faceInfo.url:" + faceInfo.getUrl());
                if (faceInfo.getFaceid().equals(faceId)) {
                    AppLog.d(TAG, "set url:" + faceInfo.getUrl());
                    res = faceInfo;
                    break;
                }
            }
        }
        return res;
    }
}
