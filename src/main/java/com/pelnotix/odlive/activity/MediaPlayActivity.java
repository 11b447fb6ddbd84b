/*
 * Plays a video file held on a camera and provides the IMediaPlayView that MediaPlayPresenter
 * drives. actionStart passes the file through TempData and the camera uid as an extra. onCreate
 * binds views, looks up the camera and connects it on a worker thread that reports back through a
 * main-thread Handler. On success the handler creates the presenter and wires the controls to it;
 * on failure it shows a toast and finishes. Streaming status from MPreviewView goes to the
 * StreaminObserver given in playVideo. The lifecycle methods pause playback on stop, resume it on
 * return and release the presenter on destroy.
 */
package com.pelnotix.odlive.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.baseutil.AudioFocusUtil;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.listener.FramePtsChangedListener;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.type.VideoPbMode;
import com.pelnotix.odlive.interfaces.IMediaPlayView;
import com.pelnotix.odlive.presenter.MediaPlayPresenter;
import com.pelnotix.odlive.shapp.TempData;
import com.pelnotix.odlive.ui.customcomponent.MPreviewView;
import com.pelnotix.odlive.ui.customcomponent.MProgressWheel;
import com.pelnotix.odlive.utils.AnimationUtil;

public class MediaPlayActivity extends BaseActivity implements IMediaPlayView {
    private static final String TAG = "MediaPlayActivity";

    private TextView timeLapsed;
    private TextView timeDuration;
    private SeekBar seekBar;
    private ImageButton play;
    private ImageButton stop;
    private ImageButton back;

    private ImageView download;
    private ImageView delete;

    private ImageView playBtn;
    private RelativeLayout topBar;
    private LinearLayout bottomBar;
    private MPreviewView pbView;
    private TextView videoNameTxv;
    private TextView spaceTxv;
    private MProgressWheel progressWheel;
    private ImageButton fullScreenImgbtn;
    private FrameLayout pvBgLayout;
    private RelativeLayout pvLayout;

    /**
     * Stays null when the intent has no uid; then no connection is made and the presenter is never
     * created.
     */
    private SHCamera mCamera = null;
    private Handler mHandler;
    /**
     * Created only after a successful connect, so listeners set before that point check it for
     * null.
     */
    private MediaPlayPresenter mediaPlayPresenter;
    /**
     * Set in onStop when it paused running playback, so onResume knows to start it again.
     */
    private boolean isResume = false;
    /**
     * Set in onDestroy and checked by the handler, so a connect result that arrives after
     * destruction does not build a presenter.
     */
    private boolean destroyed = false;

    /**
     * Receives streaming success and error from pbView; stays null until playVideo supplies it.
     */
    private StreaminObserver streamObserver;


    /**
     * The file is handed over through the TempData singleton rather than the intent, so only the
     * uid travels as an extra.
     */
    public static void actionStart(Context context, String uid, ICatchFile icatchFile) {
        Intent intent = new Intent(context, MediaPlayActivity.class);
        TempData.getInstance().setPlayICatchFile(icatchFile);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d(TAG, "on create");
        setContentView(R.layout.activity_media_play);
        timeLapsed = (TextView) findViewById(R.id.media_pb_time_lapsed);
        timeDuration = (TextView) findViewById(R.id.media_pb_time_duration);
        seekBar = (SeekBar) findViewById(R.id.media_pb_seekBar);
        play = (ImageButton) findViewById(R.id.media_play_imgbtn);
        stop = (ImageButton) findViewById(R.id.media_stop_btn);
        back = (ImageButton) findViewById(R.id.media_play_back);
        download = (ImageView) findViewById(R.id.iv_download);
        delete = (ImageView) findViewById(R.id.iv_delete);

        playBtn = (ImageView) findViewById(R.id.media_play_imgv);
        topBar = (RelativeLayout) findViewById(R.id.media_play_top_layout);
        bottomBar = (LinearLayout) findViewById(R.id.media_play_bottom_layout);
        pbView = (MPreviewView) findViewById(R.id.media_play_view);
        videoNameTxv = (TextView) findViewById(R.id.media_play_video_name);
        progressWheel = (MProgressWheel) findViewById(R.id.media_pb_spinner);
        fullScreenImgbtn = (ImageButton) findViewById(R.id.media_fullscreen_imgbtn);

        fullScreenImgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayPresenter != null) {
                    mediaPlayPresenter.setOrCancelFullScreen();
                }
            }
        });

        pvBgLayout = (FrameLayout) findViewById(R.id.pv_bg_layout);
        pvBgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayPresenter != null) {
                    mediaPlayPresenter.showOrHideTopBar(true);
                }
            }
        });

        pvLayout = (RelativeLayout) findViewById(R.id.pv_layout);
        spaceTxv = (TextView) findViewById(R.id.tv_space);

        // Sizes the preview for portrait before any connection result arrives.
        setPvLayout(1);

        String uid = getIntent().getStringExtra("uid");
        if (uid != null) {
            mCamera = CameraManager.getInstance().getCamera(uid);
        }
        // Created on the main thread with no looper argument, so it binds to the main looper and
        // may touch views even though messages are sent from the connect thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every outcome closes the wait dialog that was opened before the connect thread
                // started.
                MyProgressDialog.closeProgressDialog();

                switch (msg.what) {
                    case 0:
                        // Skips setup when the activity was destroyed while the connect thread was
                        // still running.
                        if (destroyed) {
                            break;
                        }
                        mediaPlayPresenter = new MediaPlayPresenter(MediaPlayActivity.this);
                        mediaPlayPresenter.setView(MediaPlayActivity.this);
                        // Keeps the screen on while this window is shown, from the moment the
                        // camera is connected.
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // Forwards the view's streaming results to the observer stored by the last
                        // playVideo call; results that arrive before any call are dropped.
                        pbView.addOnStreamingStatusChangedListener(new MPreviewView.OnStreamingStatusChangedListener() {
                            @Override
                            public void onStreamingSuccess() {
                                if(streamObserver!=null) {
                                    streamObserver.onStreamSuccess();
                                }
                            }

                            @Override
                            public void onStreamingError(int errMsg) {
                                if(streamObserver!=null) {
                                    streamObserver.onStreamError(errMsg);
                                }
                            }
                        });
                        back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mediaPlayPresenter.back();
                            }
                        });
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mediaPlayPresenter.downloadVideo();
                                Log.d("devuser", "onClick: you clicked download");
                            }
                        });
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mediaPlayPresenter.delete();
                            }
                        });
                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mediaPlayPresenter.play();
                            }
                        });
                        stop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mediaPlayPresenter.stopVideoPb();
                            }
                        });
                        playBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mediaPlayPresenter.play();
                            }
                        });
                        // Every progress change, including those made through setSeekBarProgress,
                        // updates the elapsed time because fromUser is not checked. Touch start
                        // records the position and touch end seeks, so a drag seeks once rather
                        // than at every step.
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress,
                                                          boolean fromUser) {
                                mediaPlayPresenter.updateLapseTime(progress);
                            }
                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                mediaPlayPresenter.updateLastSeekPosition();
                            }
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                mediaPlayPresenter.seekToCurrentPosition();
                            }
                        });
                        AppLog.d(TAG, "end onCreate");
                        // Registered here and unregistered in onDestroy, so the pair only runs
                        // when a presenter exists.
                        mediaPlayPresenter.registerEntityKeysReceiver();
                        break;
                    // what 1 comes only from a failed connect in CameraConnectRunnable.
                    case 1:
                        Toast.makeText(MediaPlayActivity.this, "Camera connect failed!", Toast.LENGTH_SHORT).show();
                        MediaPlayActivity.this.finish();
                        break;
                }
            }
        };
        // With no camera, no wait dialog is shown and no message is sent, so the screen stays
        // without a presenter.
        if (mCamera != null) {
            MyProgressDialog.showProgressDialog(this, R.string.wait);
            CameraConnectRunnable cameraConnectRunnable = new CameraConnectRunnable(mCamera, mHandler);
            new Thread(cameraConnectRunnable).start();
        }

        // Taps on the preview let the presenter toggle the top bar; they are ignored until the
        // presenter exists.
        pbView.setClickListener(new MPreviewView.ClickListener() {
            @Override
            public void notifyClickStatus(boolean showOrHide) {
                if (mediaPlayPresenter != null) {
                    mediaPlayPresenter.showOrHideTopBar(showOrHide);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        /*
        如果正在播放且是在后台，需要回到界面后恢复
         */
        AppLog.d(TAG, "on onResume");

        // The flag is cleared only when the mode is pause; if playback left that state in the
        // meantime, the flag stays set for a later resume.
        if (isResume) {
            if (mediaPlayPresenter.getVideoPbMode() == VideoPbMode.MODE_VIDEO_PAUSE) {
                // 开始播放
                isResume = false;
                mediaPlayPresenter.play();
            }
        }

        //如果本身处于横屏状态
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Re-applies the immersive flags whenever the activity returns while already in
            // landscape.
            setFullScreen();
        }

        // Focus is requested on every resume and released in onStop, so the two calls stay paired.
        AudioFocusUtil.getInstance().requestAudioFocus(this);

        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        /*
        暂停正在播放的视频
         */
        AppLog.d(TAG, "on onStop");
        // The play() call below pauses playback while the mode is MODE_VIDEO_PLAY, and isResume
        // records that this pause came from onStop.
        if (mediaPlayPresenter != null && mediaPlayPresenter.getVideoPbMode() == VideoPbMode.MODE_VIDEO_PLAY) {
            // 暂停播放
            mediaPlayPresenter.play();
            isResume = true;
        }

        AudioFocusUtil.getInstance().releaseAudioFocus();
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting this flag stops a pending connect result from building a presenter.
        destroyed = true;
        if (mediaPlayPresenter != null) {
            // Stops playback, drops the presenter's event listener and unregisters the key
            // receiver registered after connect; all three are skipped when no presenter was
            // created.
            mediaPlayPresenter.stopVideoPb();
            mediaPlayPresenter.removeEventListener();
            mediaPlayPresenter.unregisterEntityKeysReceiver();
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; resizing is done through setPvLayout and the full-screen
        // methods.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLog.i(TAG, "is landscape");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppLog.i(TAG, "is portrait");
        }
    }

    @Override
    public void setBackgroundImage(byte[] bytes) {
        // A null array shows the loading drawable as a placeholder instead of the given image
        // bytes.
        if (bytes == null) {

            pbView.setBackgroundImage(R.drawable.camera_roll_btn_video_loading);

        } else {

            pbView.setBackgroundImage(bytes);

        }
    }

    @Override
    public void setBackgroundImageVisibility(int visibility) {
        pbView.setCameraImageVisibility(visibility);
    }

    @Override
    public void setFullScreenImgbtnVisibility(int visibility) {
        fullScreenImgbtn.setVisibility(visibility);
    }

    @Override
    public void setTopBarVisibility(int visibility) {
        // Visibility is applied by animating the bar into place or off the top edge, with a
        // duration argument of 300; the bottom bar does the same toward the bottom edge.
        if (visibility == View.VISIBLE) {
            AnimationUtil.with().topMoveToViewLocation(topBar, 300);
        } else {
            AnimationUtil.with().moveToViewTop(topBar, 300);
        }
    }

    @Override
    public int getTopBarVisibility() {
        return topBar.getVisibility();
    }

    @Override
    public void setBottomBarVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            AnimationUtil.with().bottomMoveToViewLocation(bottomBar, 300);
        } else {
            AnimationUtil.with().moveToViewBottom(bottomBar, 300);
        }

    }

    @Override
    public void setTopBarBackground(int bg) {
        topBar.setBackgroundResource(bg);
    }

    @Override
    public void setBottomBarBackground(int bg) {
        bottomBar.setBackgroundResource(bg);
    }

    @Override
    public void setPvLayoutBackground(int bg) {
        pvBgLayout.setBackgroundResource(bg);
    }

    @Override
    public void setPlayCircleImageViewVisibility(int visibility) {
        playBtn.setVisibility(visibility);
    }

    @Override
    public void setTimeLapsedValue(String value) {
        timeLapsed.setText(value);
    }

    @Override
    public void setTimeDurationValue(String value) {
        timeDuration.setText(value);
    }

    @Override
    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public void setSeekBarMaxValue(int max) {
        seekBar.setMax(max);
    }

    @Override
    public int getSeekBarProgress() {
        return seekBar.getProgress();
    }

    @Override
    public void setSeekBarSecondProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    @Override
    public void setPlayBtnBackground(int bg) {
        play.setImageResource(bg);
    }

    @Override
    public void showLoadingCircle(boolean showOrHide) {
        // Showing always restarts the text at 0% before spinning; hiding stops the spin and
        // removes the wheel from layout with GONE.
        if (showOrHide) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.setText("0%");
            progressWheel.startSpinning();
        } else {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadPercent(int percent) {
        // Ensures the wheel is visible and the play circle hidden even when showLoadingCircle was
        // not called first; a percent of 42 becomes the text "42%".
        if (progressWheel.getVisibility() != View.VISIBLE) {
            progressWheel.setVisibility(View.VISIBLE);
        }
        if (playBtn.getVisibility() == View.VISIBLE) {
            playBtn.setVisibility(View.GONE);
        }
        String loadPercentTxt = percent + "%";
        progressWheel.setText(loadPercentTxt);
    }


    @Override
    public void setVideoNameTxv(String name) {
        videoNameTxv.setText(name);
    }

    @Override
    public void addFramePtsChangedListener(FramePtsChangedListener listener) {
        pbView.addFramePtsChangedListener(listener);
    }

    @Override
    public void playVideo(SHCamera camera, ICatchFile icatchFile,StreaminObserver streamObserver) {
        // The observer is stored before streaming starts, so the status listener set up after
        // connect can reach it for this stream.
        this.streamObserver = streamObserver;
        pbView.startVideoPlayPreview(camera, icatchFile);
    }

    @Override
    public void stopPreview() {
        pbView.stopPbPreview();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // HOME and BACK are both consumed. BACK goes through presenter.back() instead of the
        // default finish once the presenter exists.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                Log.d("AppStart", "home");
                break;
            case KeyEvent.KEYCODE_BACK:
                Log.d("AppStart", "back");
                if (mediaPlayPresenter != null) {
                    mediaPlayPresenter.back();
                } else {
                    finish();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void cancelFullScreen() {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag that setFullScreen set.
        pbView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void setFullScreen() {
        // Hides the status and navigation bars while keeping the layout stable; the sticky
        // immersive flag lets a swipe show the bars briefly before they hide again.
        pbView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    @Override
    public void setPvLayout(int type) {
        /*
        设置preview view（pvLayout）的大小，type == 1表示竖屏，type == 0表示横屏
         */
        if (type == 1) {
            // 竖屏
            ViewGroup.LayoutParams params = pvLayout.getLayoutParams();
            View props = (View) pvLayout.getParent();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int screenWidth;
            // When called in landscape, the screen height stands in for the width, so the box is
            // sized as it would be in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //进入此函数时，屏幕为横屏
                screenWidth = SystemInfo.getScreenHeight(this);
            } else {
                //进入此函数时，屏幕为竖屏
                screenWidth = SystemInfo.getScreenWidth(this);
            }
            // Gives a 16:9 box; a width of 1080 yields 1080 * 9 / 16 = 607 after integer division,
            // and multiplying first avoids losing precision to an early divide.
            params.height = screenWidth * 9 / 16;
            AppLog.d(TAG, " screenWidth =" + screenWidth);
            AppLog.d(TAG, " params.width =" + params.width);
            AppLog.d(TAG, " params.height =" + params.height);

            pvLayout.setLayoutParams(params);
        } else if (type == 0) {
            // 横屏
            ViewGroup.LayoutParams params = pvLayout.getLayoutParams();
            View props = (View) pvLayout.getParent();
            // Type 0 lets the preview fill its parent in both directions; a type other than 0 or 1
            // leaves the layout unchanged.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            AppLog.d(TAG, " params.width =" + params.width);
            AppLog.d(TAG, " params.height =" + params.height);

            pvLayout.setLayoutParams(params);
        }
    }

    @Override
    public void setTimeLapsedTxvColor(int color) {
        // Takes a color resource id, resolved through ContextCompat, not a packed color value; the
        // other three color setters work the same way.
        timeLapsed.setTextColor(ContextCompat.getColor(this, color));
    }

    @Override
    public void setTimeDurationTxvColor(int color) {
        timeDuration.setTextColor(ContextCompat.getColor(this, color));
    }

    @Override
    public void setVideoNameTxvColor(int color) {
        videoNameTxv.setTextColor(ContextCompat.getColor(this, color));
    }

    @Override
    public void setSpaceTxvColor(int color) {
        spaceTxv.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * Connects the camera off the main thread and reports the outcome to the handler as a Message.
     */
    class CameraConnectRunnable implements Runnable {

        private SHCamera camera;
        private Handler handler;

        public CameraConnectRunnable(SHCamera camera, Handler handler) {
            this.camera = camera;
            this.handler = handler;
        }

        @Override
        public void run() {
            if (this.camera == null) {
                return;
            }
            // Message.obtain starts with what 0, so a camera that is already connected is reported
            // as success without calling connect.
            Message msg = Message.obtain();
            if (!camera.isConnected()) {
                try {
                    camera.connect();
                    msg.what = 0;
                } catch (Exception e) {
                    AppLog.e("CameraConnect", "camera connect failed");
                    // Any exception from connect becomes what 1, which makes the handler show a
                    // toast and finish.
                    msg.what = 1;
                }
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * A callback pair relayed from MPreviewView's streaming listener; errMsg is passed on
     * unchanged.
     */
    public interface StreaminObserver {
        void onStreamSuccess();
        void onStreamError(int errMsg);
    }
}
