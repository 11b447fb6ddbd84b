/*
 * Broadcast receiver that logs system-dialog closes caused by the home or recent-apps keys, and
 * also logs screen on and off. It passes on only the app's own ACTION_APP_IN_BACKGROUND broadcast,
 * which reaches the listener through onRecentAppsKeyClick. SmartHomeApp sends that broadcast when
 * its count of started activities drops to zero.
 */
package com.pelnotix.odlive.shapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evsalor.baseutil.log.AppLog;

public class InnerRecevier extends BroadcastReceiver {
    final String TAG = InnerRecevier.class.getSimpleName();
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private OnEntityKeysClickListener listener;
    /**
     * Custom action sent by SmartHomeApp when no activity is left started; it is the only case
     * that calls the listener.
     */
    public static final String ACTION_APP_IN_BACKGROUND="ACTION_APP_IN_BACKGROUND";

    /**
     * Built this way, the listener stays null, so a background broadcast is only logged.
     */
    public InnerRecevier() {
    }

    public InnerRecevier(OnEntityKeysClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            // The reason extra may be absent, hence the null check before comparing.
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (reason != null) {
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    AppLog.d(TAG,"Home键被监听");
                } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    AppLog.d(TAG,"多任务键被监听");
                } else if (reason.equals(SYSTEM_DIALOG_REASON_LOCK)) {

                }
            }
        }
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            AppLog.d(TAG,"开屏键被监听---");
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            AppLog.d(TAG,"锁屏键被监听---");
        } else if (action.equals(ACTION_APP_IN_BACKGROUND)) {
            AppLog.e(TAG,"APP退到后台");
            if(listener != null) {
                listener.onRecentAppsKeyClick();
            }
        }
    }

    public interface OnEntityKeysClickListener {
        void onHomeKeyClick();

        void onRecentAppsKeyClick();

        void onScreenLockKeyClick();
    }
}
