/*
 * Application subclass that sets up the app's services on startup: crash handling, Firebase,
 * JPush, the download-complete observer, QR scanning, the CameraManager context, a push
 * notification channel on Android O and later, and the file cache directory. Finally it registers
 * lifecycle callbacks that keep a running count of started minus stopped activities. When a stop
 * that is not part of a configuration change brings that count to zero, it sends
 * ACTION_APP_IN_BACKGROUND, which InnerRecevier forwards to its listener.
 */
package com.pelnotix.odlive.shapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.google.firebase.FirebaseApp;
import com.lannotix.smarthome.FileCacheConfig;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.download.DownloadFileManager;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.litepal.LitePalApplication;

public class SmartHomeApp extends LitePalApplication {
    private static final String APP_BUGLY_ID = "YOUR_BUGLY_APP_ID";
    private static final String TAG = SmartHomeApp.class.getSimpleName();
    /**
     * Number of activities started and not yet stopped; zero means no activity of this app is
     * visible.
     */
    private int activityAount=0;
    public static final boolean GOOGLE_PLAY = false;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        CrashHandler.getInstance().init(this,false);
        FirebaseApp.initializeApp(getContext());
        //启用极光调试模式
        JPushInterface.setDebugMode(true);
        //初始化JPush
        JPushInterface.init(this);
        Set<String> sets = new HashSet<String>();
        JPushInterface.getStringTags(sets);
        Log.d(TAG, "onCreate JPush getRegistrationID:" + JPushInterface.getRegistrationID(this));

        //注册异步下载
        DownloadFileManager.getInstance().setDownloadCompleteObserver(getApplicationContext());
        //注册二维码扫描
        ZXingLibrary.initDisplayOpinion(this);
        CameraManager.setContext(getContext());

        //通知通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26, hence the version check; this channel
            // uses the id "subscribe" at high importance.
            createNotificationChannel("subscribe", getResources().getString(R.string.text_subscribe_msg),
                    NotificationManager.IMPORTANCE_HIGH);
        }
        // getExternalCacheDir returns null when shared storage is unavailable, and requireNonNull
        // then makes startup fail with a NullPointerException.
        FileCacheConfig.getInstance().setCacheDirectory(Objects.requireNonNull(SmartHomeApp.this.getExternalCacheDir()).getAbsolutePath());
        // The callbacks field is set by its initializer when the object is constructed, so it is
        // already non-null here.
        this.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            //Activity不可见
            activityAount--;
            // Called only for its broadcast side effect. The returned value is ignored.
            // Skipped while the activity is being recreated for a configuration change.
            if (!activity.isChangingConfigurations()) {
                isAppForeground();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            //当前Activity为前台
            activityAount++;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public boolean isAppForeground(){
            // During a switch from A to B, B starts (count 2) before A stops (count 1), so the
            // count only reaches zero when no activity remains visible, for example B stopping
            // after the home key.
            if(activityAount==0){
                //推到后台
                Intent it=new Intent(InnerRecevier.ACTION_APP_IN_BACKGROUND);
                // This is the enclosing Application's sendBroadcast, sending an implicit intent
                // that carries only the action.
                sendBroadcast(it);
                return false;
            }
            return true;
        }

    };

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    /**
     * Returns true only if the running-process list contains an entry with this process's pid and
     * a process name equal to the package name, that is, when this is the main process; it returns
     * false if the lookup throws a NullPointerException.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos;
        try {
            processInfos = am.getRunningAppProcesses();
        } catch (NullPointerException e) {
            return false;
        }
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取顶层页面的View
     *
     * @param activity activity
     * @return content view
     */
    private static View getContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Returns the first child of the window's android.R.id.content FrameLayout, which is the
        // root view set through setContentView.
        return ((FrameLayout) ((ViewGroup) activity.getWindow().getDecorView())
                .findViewById(android.R.id.content)).getChildAt(0);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

}
