/*
 * Hosts the firmware update screens for the camera named by the intent's uid, swapping fragments
 * into one frame. On create it shows the upgrading screen when the camera's upgrade status is
 * DOWNLOADING or UPGRADING. Otherwise it resets the status to CHECK and shows the version-check
 * screen. It observes the camera's upgrade status, and status values 2 or 3 lock the back path
 * through disableBackBtn, which sets a flag that back() obeys and posts the header changes to the
 * main thread. The observer and the presenter's receiver are registered in onCreate and removed in
 * onDestroy.
 */
package com.pelnotix.odlive.activity.setting.checkfwupdate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.presenter.BasePresenter;

import java.util.Observable;
import java.util.Observer;
import com.evsalor.smarthome.engine.camera.CameraUpgradeStatus;

public class CheckFwUpdateActivity extends BaseActivity implements View.OnClickListener, Observer{
    private final String TAG = CheckFwUpdateActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView title;
    private SHCamera shCamera;
    private String uid;
    private ActionBar actionBar;

    /**
     * When true, back() ignores both the header button and the hardware back key.
     */
    private boolean disableBackBtn = false;
    /**
     * Created in onCreate on the main thread, so anything posted to it, including from observer
     * callbacks, runs there.
     */
    private Handler handler;
    /**
     * Each override only defers to the superclass; this activity calls just the receiver register
     * and unregister pair.
     */
    private BasePresenter presenter = new BasePresenter(this) {
        @Override
        public void initActivityCfg() {
            super.initActivityCfg();
        }

        @Override
        public void redirectToAnotherActivity(Context context, Class<?> zlass) {
            super.redirectToAnotherActivity(context, zlass);
        }

        @Override
        public void finishActivity() {
            super.finishActivity();
        }

        @Override
        public void registerEntityKeysReceiver() {
            super.registerEntityKeysReceiver();
        }

        @Override
        public void unregisterEntityKeysReceiver() {
            super.unregisterEntityKeysReceiver();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_fw_update);
        this.actionBar = getSupportActionBar();
        if(this.actionBar!=null)
            this.actionBar.hide();
        // Calls the private initActivityCfg below, not the presenter's, which keeps the screen on
        // while this page is shown.
        initActivityCfg();
        handler = new Handler();
        title = (TextView)findViewById(R.id.title);
        backBtn = (ImageButton)findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        uid = getIntent().getStringExtra("uid");
        shCamera = CameraManager.getInstance().getCamera(uid);
        // Paired with deleteUpgradeStatusObserver in onDestroy; without that removal the camera
        // version would keep notifying a destroyed activity.
        shCamera.getCameraVersion().addUpgradeStatusObserver(this);
        presenter.registerEntityKeysReceiver();
        // Runs after handler is created, because both goto methods call disableBackBtn, which
        // posts to it.
        initFragment();
    }

    @Override
    protected void onDestroy() {
        shCamera.getCameraVersion().deleteUpgradeStatusObserver(this);
        presenter.unregisterEntityKeysReceiver();
        super.onDestroy();
    }

    /**
     * Consumes Home and Back and returns true for them; every other key goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                Log.d("AppStart", "home");
                finish();
                break;
            case KeyEvent.KEYCODE_BACK:
                Log.d("AppStart", "back");
                // Back goes through back() so the lock applies to the hardware key as well as the
                // header button.
                this.back();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                back();
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Treats the observer argument as an Integer; 2 or 3 set the lock, and any other value
        // leaves the flag unchanged.
        int status = (Integer) arg;
        if(status==2||status ==3){
            disableBackBtn(true);
        }
    }

    private void initActivityCfg() {
        Window window = 	getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initFragment(){
        // Re-entering during DOWNLOADING or UPGRADING shows the progress screen instead of
        // starting a new check.
        if(shCamera.getCameraVersion().getUpgradeStatus()==CameraUpgradeStatus.DOWNLOADING ||shCamera.getCameraVersion().getUpgradeStatus()==CameraUpgradeStatus.UPGRADING){
            gotoUpgradingFragment(uid);
        }
        else{
            // Any other state, including an earlier success or failure, is reset to CHECK before
            // the check screen is shown.
            shCamera.getCameraVersion().setUpgradeStatus(CameraUpgradeStatus.CHECK);
            gotoCheckFwVersionFragment(uid);
        }
    }

    private void back(){
        //是否是升级中,禁止返回
        if(!disableBackBtn)
            finish();
    }

    private void gotoCheckFwVersionFragment(String uid){
        FragmentManager fm = getSupportFragmentManager();
        CheckFwVersionFragment fragment = CheckFwVersionFragment.newInstance(uid);

        FragmentTransaction tx = fm.beginTransaction();
        tx.replace(R.id.fw_upgrade_frame, fragment, "other");
        tx.addToBackStack("tag");
        tx.commit();
        disableBackBtn(false);
    }

    private void gotoUpgradingFragment(String uid){
        FragmentManager fm = getSupportFragmentManager();
        UpgradingFragment fragment = UpgradingFragment.newInstance(uid);

        FragmentTransaction tx = fm.beginTransaction();
        tx.replace(R.id.fw_upgrade_frame, fragment, "other");
        tx.addToBackStack("tag");
        tx.commit();
        disableBackBtn(true);
    }

    /**
     * The flag changes at once, while the view changes are posted to the handler, so they run on
     * the main thread whichever thread calls this.
     */
    public void disableBackBtn(boolean disableBackBtn) {
        this.disableBackBtn = disableBackBtn;
        if(this.disableBackBtn){
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    backBtn.setVisibility(View.GONE);
                    title.setText(R.string.text_upgrade_fw_upgrade);
                }
            });
        }
        else{
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    backBtn.setVisibility(View.VISIBLE);
                    title.setText(R.string.text_upgrade_check_fw_update);
                }
            });
        }
    }
}
