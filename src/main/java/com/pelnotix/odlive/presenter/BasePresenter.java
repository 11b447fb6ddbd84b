/*
 * Base class for screen presenters that holds the hosting activity and offers shared actions:
 * keeping the screen on, starting another activity, finishing, and watching system key events.
 * When registered, the receiver sends home, screen-lock and recent-apps clicks to one handler.
 * That handler only acts when this presenter's activity is the current one: it exits all cameras
 * on a new thread and returns to the first page. stopAllStream stops preview, playback and audio
 * sending on each connected camera.
 */
package com.pelnotix.odlive.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.preview.AudioSender;
import com.evsalor.smarthome.engine.streaming.CameraStreaming;
import com.pelnotix.odlive.shapp.InnerRecevier;

import java.util.List;

public abstract class BasePresenter {
    /**
     * Set once by the constructor and shared with subclasses, which use it for windows, intents,
     * dialogs and resources.
     */
    protected  Activity  activity = null;
    private static final  String  TAG = "BasePresenter";
    private InnerRecevier mEntityKeysReceiver;

    public  BasePresenter(Activity  activity){
        this.activity = activity;
    }

    /**
     * Needs the activity's window to exist; the presenters here call it from setView.
     */
    public  void initActivityCfg(){
        //设置屏幕常亮，设置后无论触屏与否都不会自动息屏
        activity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON  );
    }
    public void redirectToAnotherActivity(Context context, Class<?> cls) {
        Intent intent = new Intent();
        AppLog.i(TAG,"intent:startRealPreview redirectToAnotherActivity class ="+ cls.getName());
        intent.setClass(context, cls);
        context.startActivity(intent);
    }

    public void finishActivity() { activity.finish(); }
    /**
     * Listens for the close-system-dialogs, screen on/off and custom "ACTION_APP_IN_BACKGROUND"
     * broadcasts; must be paired with unregisterEntityKeysReceiver before the activity goes away.
     */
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
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        iFilter.addAction(Intent.ACTION_SCREEN_ON);
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        iFilter.addAction("ACTION_APP_IN_BACKGROUND");
        activity.registerReceiver(mEntityKeysReceiver, iFilter);
    }
    public void unregisterEntityKeysReceiver() {
        // Calling unregister without a prior register is a no-op thanks to this check.
        if (mEntityKeysReceiver != null) {
            activity.unregisterReceiver(mEntityKeysReceiver);
        }
    }

    private void appIntoBackgroundProcess() {
        // Presenters whose activity is not in front ignore the event, so only the visible screen
        // tears down cameras.
        if (MActivityManager.getInstance().getCurActivity() != activity){
            AppLog.i(TAG," is not CurActivity");
            return;
        }
        //按HOME、锁屏键等行为，关闭预览、播放
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().exitAll();
            }
        }).start();
        MActivityManager.getInstance().backFirstPage();
    }


    /**
     * Returns early on a null or empty camera list. For each connected camera, it stops the
     * preview and playback streams only if they exist and are streaming, and closes the audio
     * sender only if it is open.
     */
    private void stopAllStream() {
        List<SHCamera> cameras = CameraManager.getInstance().getCameras();
        if (cameras == null || cameras.isEmpty()) {
            return;
        }
        for (SHCamera camera : cameras) {
            if (camera.isConnected()) {
                CameraStreaming mCameStreaming = camera.getPreview();
                if ((mCameStreaming != null) && mCameStreaming.isStreaming()) {
                    mCameStreaming.stop();
                }
                CameraStreaming mCameStreaming1 = camera.getVideoPlayback();
                if (mCameStreaming1 != null && (mCameStreaming1).isStreaming()) {
                    mCameStreaming1.stop();
                }
                AudioSender audioObject = camera.getAudioSender();
                if (audioObject != null && audioObject.isOpened()){
                    audioObject.close();;
                }
            }
        }//end for
    }

}
