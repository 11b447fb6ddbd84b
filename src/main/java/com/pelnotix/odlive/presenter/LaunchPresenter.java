/*
 * Runs the launch screen. setView applies start-up settings and checkSignIn signs in; on success
 * processIntent picks the next screen, and on failure the account home screen opens. The route
 * depends on a push message in the launching intent, which is stored in the static
 * TempData.notifyPushMessage for other code to read. Without a usable message or a known device,
 * the preview screen opens after 100 ms with isFromLaunch set. Otherwise the preview and that
 * device's message list start together, and every path finishes the launch activity.
 */
package com.pelnotix.odlive.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.lannotix.smarthome.Config;
import com.evsalor.account.AccountHomeActivity;
import com.evsalor.account.AccountManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushMessage;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.MultiPreivewActivity;
import com.pelnotix.odlive.devicemassagecenter.DeviceMessageListActivity;
import com.pelnotix.odlive.interfaces.ILaunchView;
import com.pelnotix.odlive.shapp.TempData;
import com.pelnotix.odlive.utils.others.SystemVoice;

public class LaunchPresenter extends BasePresenter {

    private static final String TAG = "LaunchPresenter";

    private Activity activity;
    private ILaunchView launchView;
    private Handler handler = new Handler();

    public LaunchPresenter(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    /**
     * Besides storing the view, sets the preview cache parameters and turns the speakerphone on.
     */
    public void setView(ILaunchView view) {
        this.launchView = view;
        initActivityCfg();
        Config.getInstance().setPreviewCacheParam(1000, 200);
        SystemVoice.setSpeakerphoneOn(activity, true);
    }

    /**
     * Success continues to processIntent, and any error sends the user to the sign-in screen.
     */
    public void checkSignIn() {
        AccountManager.getInstance(activity).signIn(new OnCallback() {
            @Override
            public void onSuccess(Object obj) {
                processIntent();
            }

            @Override
            public void onError(String msg) {
                gotoSignIn();
            }
        });
    }

    /**
     * Finishing here keeps the launch screen off the back stack, so pressing back from sign-in
     * does not return to it.
     */
    private void gotoSignIn() {
        Intent intent = new Intent(activity, AccountHomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public void processIntent() {
        Intent intent = activity.getIntent();
        // An intent with no extras means the app was not opened from a notification.
        if (intent != null && intent.getExtras() != null) {
            TempData.notifyPushMessage = (PushMessage) intent.getSerializableExtra("notify_pushmessage");
            AppLog.d(TAG, "TempData.notifyPushMessage = " + TempData.notifyPushMessage);
            // A missing message, a null devID or an empty devID all fall back to the plain preview
            // route.
            if (TempData.notifyPushMessage == null || TempData.notifyPushMessage.devID == null || TempData.notifyPushMessage.devID.isEmpty()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, MultiPreivewActivity.class);
                        intent.putExtra("isFromLaunch",true);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }, 100);
                return;
            }
            CameraManager.getInstance().getCamera(TempData.notifyPushMessage.devID);
            // For a device that is not known, a warning is shown and the preview screen opens
            // after 100 ms.
            if (CameraManager.getInstance().getCamera(TempData.notifyPushMessage.devID) == null) {
                AppDialog.showDialogWarn(activity, R.string.device_not_find);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, MultiPreivewActivity.class);
                        intent.putExtra("isFromLaunch",true);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }, 100);
                return;
            }
            // For a message about a known device, the preview starts first and the message list
            // starts second with the devID as uid. The list ends up on top, and back leads to the
            // preview.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intentMulti = new Intent(activity, MultiPreivewActivity.class);
                    Intent intentMessage = new Intent(activity, DeviceMessageListActivity.class);
                    intentMessage.putExtra("uid", TempData.notifyPushMessage.devID);
                    Intent[] intents = new Intent[]{
                            intentMulti,
                            intentMessage};
                    activity.startActivities(intents);
                    activity.finish();
                }
            });
        } else {
            AppLog.d(TAG, "means launch not from click notify");

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, MultiPreivewActivity.class);
                    intent.putExtra("isFromLaunch",true);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }, 100);
        }
    }
}
