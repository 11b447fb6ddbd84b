/*
 * Hosts the live preview screen for one SHCamera: it binds a portrait set of controls and a
 * fullscreen copy of most of them, sends each click, touch, key and menu event to a
 * SinglePreviewPresenter, and implements the ISinglePreviewView setters that change what is shown.
 * Events flow out to the presenter and display state flows back in through the setters, which
 * usually update the portrait and fullscreen copy of a control together. Lifecycle callbacks come
 * in pairs: the entity-keys receiver is registered in onCreate and unregistered in onDestroy, and
 * audio focus is requested in onResume and released in onStop. initPopupWindow must run before
 * showVideoSizePopupwindows can show the video size popup. The automatic gain control button is
 * wired up only after a preview has started.
 */
package com.pelnotix.odlive.activity;

import android.animation.LayoutTransition;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.audiofx.AutomaticGainControl;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.utils.ClickUtils;
import com.evsalor.baseutil.AudioFocusUtil;
import com.evsalor.baseutil.PermissionTools;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.interfaces.ISinglePreviewView;
import com.pelnotix.odlive.presenter.SinglePreviewPresenter;
import com.pelnotix.odlive.ui.customcomponent.MPreviewView;
import com.pelnotix.odlive.ui.customcomponent.MProgressWheel;
import com.pelnotix.odlive.ui.customcomponent.PvSizePopupWindow;
import com.pelnotix.odlive.ui.customcomponent.WaterRippleView;
import com.pelnotix.odlive.utils.AnimationUtil;

/**
 * Acts as the click listener, the touch listener and the presenter's view, so one onClick switch
 * and one onTouch method handle every bound control.
 */
public class SinglePreviewActivity extends BaseActivity implements View.OnClickListener, ISinglePreviewView, View.OnTouchListener {

    private static final String TAG = SinglePreviewActivity.class.getSimpleName();

    private ImageButton backBtn;
    private ImageButton fullscreenBackbtn;
    private TextView titleTxv;
    private TextView tutkModeTxv;
    private TextView videoCacheInfo;
    private TextView audioCacheInfo;
    private TextView videoBitrateInfo;
    private TextView audioBitrateInfo;
    private TextView recordingTime;
    private TextView debugInfo;
    private TextView sessionInfo;
    private TextView clientCountTxv;
    private TextView clientCountTxvFull;
    /**
     * Renders the stream; capture() and the background image calls go to it.
     */
    private MPreviewView mPreview;
    /**
     * Container whose size setPvLayout sets.
     */
    private RelativeLayout pvLayout;
    private RelativeLayout toorbarLayout;
    private RelativeLayout operateLayoutHorizontal;
    private RelativeLayout operateLayoutVertical;
    private RelativeLayout bottomStatusLayout;
    private RelativeLayout fullscreenStatusBar;
    private LinearLayout topStatusLayout;
    private LinearLayout recording_status_layout;
    private WaterRippleView talkToVisitor;
    private WaterRippleView talkBtnVertical;
    private ImageView photoCapture;
    private ImageView muteSwitcher;
    private ImageView fullscreenSwitch;
    private ImageView muteBtnVertical;
    private ImageView pressToTalkBtnVertical;
    private ImageView captureBtnVertical;
    private ImageView talkToVisitorNeedPress;
    private MProgressWheel loading;

    private ImageView batteryImv;
    private ImageView batteryImvFullscreen;
    private TextView batteryTxv;
    private TextView batteryTxvFullscreen;

    private ImageView video_recording_btn;
    private ImageView video_recording_btn_full;

    /**
     * Created in onCreate; cancelAutoReconnect checks it for null because that public method may
     * run before onCreate has set it.
     */
    private SinglePreviewPresenter presenter;

    private ImageButton settingBtn;
    private TextView pvSizeTxv;
    private TextView videoBitrateTxv;
    private TextView pvSizeTxvFullscreen;
    private TextView videoBitrateTxvFullscreen;
    private TextView cameraName;

    /**
     * Stays null until initPopupWindow runs, so the show, hide and query methods for the popup
     * test it first.
     */
    private PvSizePopupWindow window;
    /**
     * Set by setFullScreen and cleared by cancelFullScreen, so onResume knows whether to reapply
     * the immersive flags.
     */
    private boolean isFullscreen = false;

    /**
     * Last AGC state requested through setGainEnable; each click on the gain button flips it.
     */
    private boolean gainEnable = false;
    /**
     * Obtained from the presenter on the first preview start that yields one; once it is non-null,
     * setGainButtonListener does nothing more.
     */
    private AutomaticGainControl automaticGainControl;
    private Button gainButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d(TAG, "oncreate......");
        setContentView(R.layout.activity_single_pv);

        toorbarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        mPreview = (MPreviewView) findViewById(R.id.m_preview);
        pvLayout = (RelativeLayout) findViewById(R.id.preview_layout);
        // The preview starts with its own loading bar and camera image hidden;
        // setBackgroundImageVisibility can show the image again.
        mPreview.setLoadingBarVisibility(View.GONE);
        mPreview.setCameraImageVisibility(View.GONE);
        mPreview.setOnClickListener(this);

        tutkModeTxv = (TextView) findViewById(R.id.tutk_mode_txv);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        fullscreenBackbtn = (ImageButton) findViewById(R.id.back_btn_fullseen);
        fullscreenBackbtn.setOnClickListener(this);

        fullscreenStatusBar = (RelativeLayout) findViewById(R.id.status_bar_layout_fullseen);
        operateLayoutHorizontal = (RelativeLayout) findViewById(R.id.operate_layout_fullseen);
        // A single LayoutTransition instance animates child changes in both fullscreen bars.
        LayoutTransition transition = new LayoutTransition();
        fullscreenStatusBar.setLayoutTransition(transition);
        operateLayoutHorizontal.setLayoutTransition(transition);

        videoCacheInfo = (TextView) findViewById(R.id.video_cache_info);

        audioCacheInfo = (TextView) findViewById(R.id.audio_cache_info);

        recordingTime = (TextView) findViewById(R.id.recording_time);
        cameraName = (TextView) findViewById(R.id.camera_name);

        videoBitrateInfo = (TextView) findViewById(R.id.video_bitrate_info);

        audioBitrateInfo = (TextView) findViewById(R.id.audio_bitrate_info);

        debugInfo = (TextView) findViewById(R.id.debug_info);

        sessionInfo = (TextView) findViewById(R.id.session_info);

        photoCapture = (ImageView) findViewById(R.id.photo_capture);

        muteSwitcher = (ImageView) findViewById(R.id.mute);

        talkToVisitor = (WaterRippleView) findViewById(R.id.intercom_talk);

        talkToVisitorNeedPress = (ImageView) findViewById(R.id.intercom_talk_need_press);
        // The press-to-talk views get a touch listener instead of a click listener because talking
        // lasts from finger down to finger up.
        talkToVisitorNeedPress.setOnTouchListener(this);

        loading = (MProgressWheel) findViewById(R.id.pv_spinner);

        fullscreenSwitch = (ImageView) findViewById(R.id.action_fullscreen_switch);

        operateLayoutVertical = (RelativeLayout) findViewById(R.id.operate_layout_vertical);
        muteBtnVertical = (ImageView) findViewById(R.id.vertical_mute);
        pressToTalkBtnVertical = (ImageView) findViewById(R.id.vertical_intercom_talk_need_press);
        talkBtnVertical = (WaterRippleView) findViewById(R.id.vertical_intercom_talk);
        captureBtnVertical = (ImageView) findViewById(R.id.vertical_photo_capture);
        settingBtn = (ImageButton) findViewById(R.id.setting_btn);

        pvSizeTxv = (TextView) findViewById(R.id.pv_size_txv);
        pvSizeTxv.setOnClickListener(this);

        pvSizeTxvFullscreen = (TextView) findViewById(R.id.pv_size_txv_fullsrceen);
        pvSizeTxvFullscreen.setOnClickListener(this);

        topStatusLayout = (LinearLayout) findViewById(R.id.top_status_layout);
        bottomStatusLayout = (RelativeLayout) findViewById(R.id.bottom_status_layout);

        fullscreenSwitch.setOnClickListener(this);
        muteBtnVertical.setOnClickListener(this);
        pressToTalkBtnVertical.setOnTouchListener(this);
        talkBtnVertical.setOnClickListener(this);
        captureBtnVertical.setOnClickListener(this);
        settingBtn.setOnClickListener(this);

        videoBitrateTxv = (TextView) findViewById(R.id.video_bitrate_txv);
        videoBitrateTxvFullscreen = (TextView) findViewById(R.id.video_bitrate_txv_fullsrceen);

        batteryImv = (ImageView) findViewById(R.id.status_battery_imv);
        batteryImvFullscreen = (ImageView) findViewById(R.id.status_battery_imv_fullseen);

        batteryTxv = (TextView) findViewById(R.id.status_battery_txv);
        batteryTxvFullscreen = (TextView) findViewById(R.id.status_battery_txv_fullseen);

        clientCountTxv = (TextView) findViewById(R.id.client_count_txv);
        clientCountTxvFull = (TextView) findViewById(R.id.client_count_txv_full);

        titleTxv = (TextView) findViewById(R.id.title);

        video_recording_btn = (ImageView) findViewById(R.id.video_recording_btn);
        video_recording_btn_full = (ImageView) findViewById(R.id.video_recording_btn_full);
        video_recording_btn.setOnClickListener(this);
        video_recording_btn_full.setOnClickListener(this);
        recording_status_layout = (LinearLayout) findViewById(R.id.recording_status_layout);


        // Every view field is bound before the presenter is created and given this activity, so
        // any setter it calls back during prepareUI finds its view assigned.
        presenter = new SinglePreviewPresenter(this);
        presenter.setView(this);

        // The first title is only the camera name; onRestart later adds the connection mode.
        String camName = presenter.getCameraName();
        titleTxv.setText(camName);

        titleTxv.setOnClickListener(this);
        titleTxv.setEllipsize(TextUtils.TruncateAt.END);
        photoCapture.setOnClickListener(this);
        muteSwitcher.setOnClickListener(this);
        talkToVisitor.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so the receiver lasts for the whole
        // activity instance and not only while the screen is visible.
        presenter.registerEntityKeysReceiver();
        presenter.prepareUI();
        // Starts with the full-width 16:9 sizing of mode 1.
        setPvLayout(1);

        // Passes the preview's own show/hide decision to the presenter, whereas a plain click
        // routed through onClick always asks to show.
        mPreview.setClickListener(new MPreviewView.ClickListener() {

            @Override
            public void notifyClickStatus(boolean show) {
                SinglePreviewActivity.this.presenter.ShowOrHideStatusBar(show);
            }
        });

        gainButton = (Button) findViewById(R.id.button2);
        // Without AGC support the button keeps this text and never gets a click listener, because
        // setGainButtonListener returns early.
        if (!AutomaticGainControl.isAvailable()) {
            gainButton.setText("Not Support AGC");
        }

        //请求麦克风权限
        if(PermissionTools.checkSelfPermission(this, 106) == false){
            // Request code 106 must match the value checked in onRequestPermissionsResult, or a
            // denial never shows the warning dialog.
            PermissionTools.requestPermissions(this, 106);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes get no handling beyond the superclass call.
        if(requestCode == 106){
            Log.i(TAG, "permissions.MICROPHONE_REQUEST_CODE");
            boolean isAllGranted = true;
            /*
             * 若请求被拒绝，则grantResults数组相应位置为PERMISSION_DENIED。
             */
            for (int i=0; i<permissions.length; i++){
                // Stops at the first denied entry. An empty permissions array, which is delivered
                // when the request is interrupted, leaves isAllGranted true and shows no dialog.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (!isAllGranted) {
                //没有麦克风权限，提示用户去系统设置打开
                AppDialog.showDialogWarn(this, R.string.permission_is_denied_info);
            }
            return;
        }

    }

    @Override
    public void initPopupWindow() {
        // Each call builds a new popup and replaces the field; the smooth choice maps to
        // setPvSize02(0) and HD to setPvSize02(1), and either choice dismisses the popup.
        window = new PvSizePopupWindow(this);
        window.initView(new PvSizePopupWindow.OnClickListener() {

            @Override
            public void onSmoothClick() {
                presenter.setPvSize02(0);
                window.dismiss();
            }

            @Override
            public void onHDClick() {
                presenter.setPvSize02(1);
                window.dismiss();
            }
        });
        // Measures the content ahead of time so that showVideoSizePopupwindows can read the
        // measured width and height to centre the popup before it has ever been laid out.
        window.getContentView().measure(makeDropDownMeasureSpec(window.getWidth()),
                makeDropDownMeasureSpec(window.getHeight()));
    }

    @Override
    public void setTitle(String title) {
        // Keeps the toolbar title and the fullscreen camera name showing the same text.
        titleTxv.setText(title);
        cameraName.setText(title);
    }

    @Override
    public void setBackgroundImage(byte[] array) {
        // A null array is ignored, so any earlier background image stays in place.
        if (array != null) {
            mPreview.setBackgroundImage(array);
        }
    }

    @Override
    public void setBackgroundImageVisibility(int visibility) {
        mPreview.setCameraImageVisibility(visibility);
    }

    @Override
    public void cancelFullScreen() {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag that setFullScreen set, on the
        // preview and also on the popup content if the popup exists.
        mPreview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if(window != null){
            window.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        isFullscreen = false;
    }

    @Override
    public void setFullScreen() {
        // The sticky immersive flag lets the user swipe the bars back for a moment without leaving
        // fullscreen, and LAYOUT_STABLE with LAYOUT_HIDE_NAVIGATION keeps the layout from resizing
        // as the bars come and go.
        mPreview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION   // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        isFullscreen = true;
    }

    @Override
    public void setOnStreamSizeChangeListener(MPreviewView.OnStreamSizeChangeListener llistener) {
        mPreview.setOnStreamSizeChangeListener(llistener);
    }

    @Override
    public void setOnStreamStatusChangeListener(MPreviewView.OnStreamingStatusChangedListener listener) {
        mPreview.addOnStreamingStatusChangedListener(listener);
    }

    @Override
    public void showConnectLoading(int resId) {
        mPreview.showConnectLoading(resId);
    }

    @Override
    public void closeConnectLoading() {
        mPreview.closeConnectLoading();
    }

    @Override
    public void setBatteryImvRes(int resId, int capacity) {
        batteryImvFullscreen.setVisibility(View.VISIBLE);
        batteryImv.setVisibility(View.VISIBLE);
        batteryImvFullscreen.setImageResource(resId);
        batteryImv.setImageResource(resId);
        // Clamps to 0..100 before formatting: -5 shows as "0%", 150 as "100%" and 57 as "57%".
        if (capacity < 0) {
            capacity = 0;
        } else if (capacity > 100) {
            capacity = 100;
        }
        // Only the text content changes here; if setBatteryCharging(true) hid the percentage
        // views, they stay hidden until setBatteryCharging(false).
        String percentage = capacity + "%";
        batteryTxv.setText(percentage);
        batteryTxvFullscreen.setText(percentage);
    }

    @Override
    public void setBatteryCharging(boolean charging) {
        batteryImvFullscreen.setVisibility(View.VISIBLE);
        batteryImv.setVisibility(View.VISIBLE);
        // Charging hides both percentage texts and shows the charging icon. Passing false makes
        // the battery icons and both percentage texts visible again.
        if (charging) {
            batteryTxv.setVisibility(View.GONE);
            batteryTxvFullscreen.setVisibility(View.GONE);
            batteryImvFullscreen.setImageResource(R.drawable.video_charging);
            batteryImv.setImageResource(R.drawable.video_charging);
        } else {
            // The charging icon stays in both image views; a later setBatteryImvRes call puts a
            // level icon back.
            batteryTxv.setVisibility(View.VISIBLE);
            batteryTxvFullscreen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPvLayout(int mode) {
        // Mode 1 fills the width and derives a 16:9 height, mode 0 uses the screen width reading
        // as the height, and any other mode leaves the layout params untouched.
        if (mode == 1) {
            ViewGroup.LayoutParams params = pvLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int screenWidth;
            // Landscape takes SystemInfo.getScreenHeight and portrait takes getScreenWidth as the
            // base width.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                screenWidth = SystemInfo.getScreenHeight(this);

            } else {
                //竖屏
                screenWidth = SystemInfo.getScreenWidth(this);
            }

            // Integer division truncates: a base of 1080 gives 9 * 1080 / 16 = 607, not 607.5.
            params.height = 9 * screenWidth / 16;
            AppLog.d(TAG, " screenWidth =" + screenWidth);
            AppLog.d(TAG, " params.width =" + params.width);
            AppLog.d(TAG, " params.height =" + params.height);
            pvLayout.setLayoutParams(params);
        } else if (mode == 0) {
            AppLog.d(TAG, " screenWidth =" + SystemInfo.getScreenWidth(this) + " screenHeight =" + SystemInfo.getScreenHeight(this));
            ViewGroup.LayoutParams params = pvLayout.getLayoutParams();
            // Width is 16/9 of the screen width reading and height equals that reading: 1080 gives
            // a width of 1920 and a height of 1080.
            params.width = 16 * SystemInfo.getScreenWidth(this) / 9;
            params.height = SystemInfo.getScreenWidth(this);
            AppLog.d(TAG, " params.width =" + params.width);
            AppLog.d(TAG, " params.height =" + params.height);
            pvLayout.setLayoutParams(params);
        }
    }

    @Override
    public void setToorbarVisibility(int visibility) {
        toorbarLayout.setVisibility(visibility);
    }

    @Override
    public void setFullscreenBackBtnVisibility(int visibility) {
        fullscreenBackbtn.setVisibility(visibility);
    }

    @Override
    public void setTopStatusLayoutVisibility(int visibility) {
        topStatusLayout.setVisibility(visibility);
    }

    @Override
    public void setBottomStatusLayoutVisibility(int visibility) {
        bottomStatusLayout.setVisibility(visibility);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity returns from the stopped state, not at first
        // launch, so the preview resumes here and the title becomes name + ": " + connection mode.
        presenter.resumePreview();
        setTitle(presenter.getCameraName() + ": " + presenter.getTutkMode());
        AppLog.d(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the immersive flags on each resume while isFullscreen is set, so coming back
        // to the screen restores fullscreen.
        if (isFullscreen) {
            setFullScreen();
        }
        // Audio focus is requested on every resume and released in onStop.
        AudioFocusUtil.getInstance().requestAudioFocus(this);
        AppLog.d(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioFocusUtil.getInstance().releaseAudioFocus();
        presenter.unregisterFwVersionObserver();
        AppLog.d(TAG, "onStop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling the superclass marks HOME and BACK as handled and leaves
        // the response to BACK to presenter.back; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                AppLog.d(TAG, "home");
                break;
            case KeyEvent.KEYCODE_BACK:
                AppLog.d(TAG, "back");
                presenter.back();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        presenter.unregisterEntityKeysReceiver();
        AppLog.d(TAG, "onDestroy");
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs each time the options menu is about to be shown and refreshes the connection mode
        // through the presenter.
        presenter.setTutkConnectMode();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both items are handled here, and the event still goes to the superclass, whose return
        // value is returned.
        if (id == android.R.id.home) {
            AppLog.e(TAG, "id == android.R.id.home");
            presenter.back();
        } else if (id == R.id.action_setting) {
            presenter.setting();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        AppLog.i(TAG, "click the v.getEncryptUid() =" + v.getId());

        // The double-click guard covers every view routed here, so a second tap inside ClickUtils'
        // window is dropped before the switch.
        if (ClickUtils.isFastDoubleClick(v)) {
            AppLog.i(TAG, "isFastDoubleClick the v.id=" + v.getId());
            return;
        }

        switch (v.getId()) {
            case R.id.m_preview:
                AppLog.i(TAG, "click the m_preview");
                presenter.ShowOrHideStatusBar(true);
                break;
            case R.id.back_btn:
                presenter.back();
                break;
            case R.id.back_btn_fullseen:
                presenter.back();
                break;
            case R.id.photo_capture:
                AppLog.i(TAG, "click the photo_capture");
                presenter.startPhotoCapture();
                break;
            // The portrait and fullscreen recording buttons share one action.
            case R.id.video_recording_btn:
            case R.id.video_recording_btn_full:
                presenter.videoRecording();
                break;
            case R.id.mute:
                AppLog.i(TAG, "click the muteSwitch");
                presenter.muteSwitch();
                break;
            case R.id.intercom_talk:
                AppLog.i(TAG, "click the intercom_talk");
                presenter.talkToVisitor();
                break;
            case R.id.title:
                AppLog.i(TAG, "click the title");
                // Each tap on the title switches between a scrolling marquee and end ellipsis, so
                // a long camera name can be read in full.
                if (titleTxv.getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
                    titleTxv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else {
                    titleTxv.setEllipsize(TextUtils.TruncateAt.END);
                }

                break;
            case R.id.action_fullscreen_switch:
                presenter.fullscreenSwitch();
                break;

            case R.id.vertical_mute:
                presenter.muteSwitch();
                break;

            case R.id.vertical_photo_capture:
                presenter.startPhotoCapture();
                break;
            case R.id.vertical_intercom_talk:
                presenter.talkToVisitor();
                break;

            case R.id.setting_btn:
                presenter.setting();
                break;

            case R.id.pv_size_txv:
                presenter.showVideoList();
                break;

            case R.id.pv_size_txv_fullsrceen:
                presenter.showVideoList();
                break;

            default:
                break;
        }
    }

    @Override
    public void startMPreview(SHCamera camera) {
        AppLog.d(TAG, "startMPreview");
        mPreview.startPVPreview(camera);
        // Runs after every preview start, but only the first start that yields an AGC effect wires
        // up the gain button.
        setGainButtonListener();
    }

    @Override
    public void stopMPreview(SHCamera camera) {
        AppLog.d(TAG, "stopMPreview");
        mPreview.stopPreview();
    }

    @Override
    public void resumePreview(SHCamera camera) {
    }

    @Override
    public void setCaptureBtnEnability(boolean b) {
        // Uses setClickable, not setEnabled, so the buttons look the same but ignore clicks.
        photoCapture.setClickable(b);
        captureBtnVertical.setClickable(b);
    }

    @Override
    public void setOperateLayoutVisibility(int visibility) {
        // Slides the fullscreen operation bar in from the bottom or out to it over 300 ms instead
        // of switching its visibility; INVISIBLE and GONE both take the hide path.
        if (visibility == View.VISIBLE) {
            AnimationUtil.with().bottomMoveToViewLocation(operateLayoutHorizontal, 300);
        } else {
            AnimationUtil.with().moveToViewBottom(operateLayoutHorizontal, 300);
        }
    }

    @Override
    public void setStatusBarVisibility(int visibility) {
        // Same pattern as setOperateLayoutVisibility, but slides the fullscreen status bar from
        // the top.
        if (visibility == View.VISIBLE) {
            AnimationUtil.with().topMoveToViewLocation(fullscreenStatusBar, 300);
        } else {
            AnimationUtil.with().moveToViewTop(fullscreenStatusBar, 300);
        }
    }

    @Override
    public void setTutkTitle(String phoneAudioTutkMode) {
        AppLog.d(TAG, "setTutkTitle.....tutkModeString=" + phoneAudioTutkMode);
        tutkModeTxv.setText(phoneAudioTutkMode);
    }

    @Override
    public void setVideoBitrateInfo(String videoBitrateString) {
        videoBitrateTxv.setText(videoBitrateString);
        videoBitrateTxvFullscreen.setText(videoBitrateString);
    }

    @Override
    public void setAudioBitrateInfo(String audioBitrateString) {
        audioBitrateInfo.setText(audioBitrateString);
    }

    @Override
    public void setFullscreenStatusBarVisibility(int visibility) {
        fullscreenStatusBar.setVisibility(visibility);
    }

    @Override
    public int getFullscreenStatusBarVisibility() {
        return fullscreenStatusBar.getVisibility();
    }

    @Override
    public void setTimeInfo(String timeString) {
    }

    @Override
    public void setRecordingTime(String dateTime) {
        recordingTime.setText(dateTime);
    }

    @Override
    public void setRecordingVisibility(int visibility) {
        // Touches the view only when the visibility actually changes.
        if (recordingTime.getVisibility() != visibility)
            recordingTime.setVisibility(visibility);
    }

    @Override
    public void setDebugInfo(String bitrateInfo) {
        sessionInfo.setText(bitrateInfo);
    }

    @Override
    public void setVideoLoadingVisibility(int visibility) {
        // The spinner starts when shown and stops for INVISIBLE or GONE, so it never spins while
        // hidden.
        loading.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            loading.startSpinning();
        } else {
            loading.stopSpinning();
        }
    }

    @Override
    public void setVideoCacheInfo(String string) {
        videoCacheInfo.setText(string);
    }

    @Override
    public void setAudioCacheInfo(String string) {
        audioCacheInfo.setText(string);
    }

    @Override
    public void setVideoCacheInfo(SpannableString str) {
        videoCacheInfo.setText(str);
    }

    @Override
    public void setAudioCacheInfo(SpannableString str) {
        audioCacheInfo.setText(str);
    }

    @Override
    public void setMuteImageResource(int mute_selected) {
        muteSwitcher.setImageResource(mute_selected);
    }

    @Override
    public void setTalkPressVisibility(int visibility) {
        talkToVisitorNeedPress.setVisibility(visibility);
    }

    @Override
    public void setTalkVisibility(int visibility) {
        talkToVisitor.setVisibility(visibility);
    }

    @Override
    public void setRippleProgressVisibility(int visibility) {
        // isRunning guards the start and stop calls, so repeated calls neither restart a running
        // ripple nor stop an idle one; the portrait and fullscreen talk buttons follow the same
        // state.
        if (visibility == View.VISIBLE) {
            if (!talkBtnVertical.isRunning()) {
                talkBtnVertical.start();
            }

            if (!talkToVisitor.isRunning()) {
                talkToVisitor.start();
            }
        } else {
            if (talkBtnVertical.isRunning()) {
                talkBtnVertical.stop();
            }

            if (talkToVisitor.isRunning()) {
                talkToVisitor.stop();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returning true for every event keeps the press-to-talk views receiving the rest of the
     * gesture after ACTION_DOWN. Only DOWN starts talking and only UP or CANCEL stops it. Other
     * actions are ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int motionAction = event.getAction();
        switch (motionAction) {
            case MotionEvent.ACTION_DOWN:
                AppLog.d(TAG, "MotionEvent.ACTION_DOWN");
                presenter.pressToTalk();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                presenter.stopPressToTalk();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void setOperateLayoutHorizontalVisibility(int visibility) {
        operateLayoutHorizontal.setVisibility(visibility);
    }

    @Override
    public void setOperateLayoutVerticalVisibility(int visibility) {
        operateLayoutVertical.setVisibility(visibility);
    }

    @Override
    public void setFullscreenSwitchVisibility(int visibility) {
        fullscreenSwitch.setVisibility(visibility);
    }

    @Override
    public void setSettingBtnVisibility(int visibility) {
        settingBtn.setVisibility(visibility);
    }

    @Override
    public void setMuteImageResourceVertical(int mute_selected) {
        muteBtnVertical.setImageResource(mute_selected);
    }

    @Override
    public void setOperateLayoutVerticalEnable(boolean b) {
        // Switches the portrait controls, both size selectors and the portrait recording button
        // together.
        operateLayoutVertical.setEnabled(b);
        muteBtnVertical.setEnabled(b);
        pressToTalkBtnVertical.setEnabled(b);
        talkBtnVertical.setEnabled(b);
        captureBtnVertical.setEnabled(b);
        settingBtn.setEnabled(b);
        pvSizeTxv.setEnabled(b);
        pvSizeTxvFullscreen.setEnabled(b);
        video_recording_btn.setEnabled(b);
    }

    @Override
    public void setFullscreenSwitchEnable(boolean b) {
        fullscreenSwitch.setEnabled(b);
    }

    @Override
    public void setTalkPressVerticalVisibility(int visibility) {
        pressToTalkBtnVertical.setVisibility(visibility);
    }

    @Override
    public void setTalkVerticalVisibility(int visibility) {
        talkBtnVertical.setVisibility(visibility);
    }

    @Override
    public void setPvSizeText(int resId) {
        pvSizeTxv.setText(resId);
        pvSizeTxvFullscreen.setText(resId);
    }

    @Override
    public void showVideoSizePopupwindows() {

        AppLog.d(TAG, "showVideoSizePopupwindows");
        // Returns quietly if initPopupWindow has not run yet.
        if (window == null) {
            AppLog.e(TAG, "showVideoSizePopupwindows window is null");
            return;
        }
        AppLog.d(TAG, "window.getContentView().getMeasuredWidth():" + window.getContentView().getMeasuredWidth());
        AppLog.d(TAG, "window.getContentView().getMeasuredHeight():" + window.getContentView().getMeasuredHeight());

        // Portrait anchors the popup to pvSizeTxv and landscape to its fullscreen twin; both
        // centre the popup horizontally on the anchor and lift it above the anchor.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 居中显示
            int xOffset = (pvSizeTxv.getWidth() - window.getContentView().getMeasuredWidth()) / 2;
            // Example: an anchor 100 wide and 40 tall with content 200 by 150 gives xOffset (100 -
            // 200) / 2 = -50 and yOffset -(150 + 40 + 10) = -200, so the popup sits centred with
            // its bottom 10 px above the anchor's top.
            int yOffset = -(window.getContentView().getMeasuredHeight() + pvSizeTxv.getHeight() + 10);

            PopupWindowCompat.showAsDropDown(window, pvSizeTxv, xOffset, yOffset, Gravity.START);

        } else {
            // The popup is shown while not focusable so that showing it does not disturb the
            // fullscreen system UI before its content view gets the immersive flags; focus is
            // turned back on afterwards so the popup can take input again.
            window.setFocusable(false);
            window.update();
            int xOffset = (pvSizeTxvFullscreen.getWidth() - window.getContentView().getMeasuredWidth()) / 2;
            int yOffset = -(window.getContentView().getMeasuredHeight() + pvSizeTxvFullscreen.getHeight() + 10);

            PopupWindowCompat.showAsDropDown(window, pvSizeTxvFullscreen, xOffset, yOffset, Gravity.START);
            fullScreenImmersive(window.getContentView());

            window.setFocusable(true);
            window.update();

        }
    }


    /**
     * 全屏沉浸代码
     *
     * @param view [description]
     */
    public void fullScreenImmersive(View view) {
        // The sticky immersive flag exists only from KITKAT on, so older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Turns a popup width or height into a measure spec: WRAP_CONTENT becomes UNSPECIFIED so the
     * content picks its own size, and any other value is treated as an exact size.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    @Override
    public void hideVideoSizePopupwindows() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public boolean videoSizePopupwindowsIsShow() {
        if (window != null && window.isShowing())
            return true;
        else
            return false;
    }

    @Override
    public Bitmap capture(int width, int height) {
        // Delegates to the preview view at the requested size.
        return mPreview.capture(width, height);
    }

    @Override
    public void setConnectionClientCount(String countString) {
        // Setting the text also makes both client count views visible; nothing in this class hides
        // them again.
        clientCountTxv.setText(countString);
        clientCountTxvFull.setText(countString);
        clientCountTxv.setVisibility(View.VISIBLE);
        clientCountTxvFull.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTalkImageBitmapFull(Bitmap bitmap) {
        talkToVisitor.setImageBitmap(bitmap);
    }

    @Override
    public void setTalkImageBitmapVertical(Bitmap bitmap) {
        talkBtnVertical.setImageBitmap(bitmap);
    }

    @Override
    public void setVideoRecordingBtnResVertical(int resid) {
        video_recording_btn.setImageResource(resid);
    }

    @Override
    public void setVideoRecordingBtnResFullScreen(int resid) {
        video_recording_btn_full.setImageResource(resid);
    }

    @Override
    public void setVideoRecordingBtnVisibility(int visibility) {
        // Only the portrait recording button is affected; the fullscreen one keeps its visibility.
        video_recording_btn.setVisibility(visibility);
    }

    @Override
    public void setVideoBtnEnable(boolean enable) {
        // Sets the clickable flag on both recording buttons, the same approach as
        // setCaptureBtnEnability.
        video_recording_btn.setClickable(enable);
        video_recording_btn_full.setClickable(enable);
    }

    @Override
    public void setRecordingStatusLayoutVisibility(int visibility) {
        recording_status_layout.setVisibility(visibility);
    }


    public void cancelAutoReconnect() {
        // Public and callable outside the lifecycle, so it tolerates a presenter that onCreate has
        // not yet created.
        if (presenter != null) {
            presenter.cancelAutoReconnect();
        }
    }


    private void setGainButtonListener() {
        // Returns without work if AGC is unsupported or already set up, so the listener is
        // attached at most once per activity.
        if (!AutomaticGainControl.isAvailable() || automaticGainControl != null) {
            return;
        }

        automaticGainControl = presenter.getAutomaticGainControl();
        // A null effect leaves automaticGainControl null, so the next preview start tries again.
        if (automaticGainControl == null) {
            return;
        }
        // The button starts from the effect's actual enabled state, not from the gainEnable
        // default.
        setGainEnable(automaticGainControl.getEnabled());
        gainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGainEnable(!gainEnable);
            }
        });
    }

    private void setGainEnable(boolean enable) {
        // gainEnable and the label follow the requested value, while the log line records what the
        // effect itself reports through getEnabled and hasControl.
        automaticGainControl.setEnabled(enable);
        gainEnable = enable;
        AppLog.d(TAG, "AutomaticGainControl setEnabled = " + enable + ", getEnabled() = " + automaticGainControl.getEnabled() + ", hasControl = " + automaticGainControl.hasControl());

        if (enable) {
            gainButton.setText("AGC ENABLED");
        } else {
            gainButton.setText("AGC DISABLED");
        }
    }

}
