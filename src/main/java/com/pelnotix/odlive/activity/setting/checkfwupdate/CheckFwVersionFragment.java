/*
 * Shows the camera's current firmware version and, when a newer package is known, that package's
 * version and description, with one button whose action depends on which case applies. With no new
 * version, the button asks the account's camera operator to check for updates behind a progress
 * dialog, then redraws the info. With one, next() checks battery, SD capacity and client count and
 * stops with a tip and a toast at the first check that fails. If all checks pass, it marks the
 * status DOWNLOADING, starts upgradeFW on a new thread and at once replaces itself with the
 * upgrading screen. Exceptions from the upgrade call are mapped to a message, reported through the
 * callback and toasted.
 */
package com.pelnotix.odlive.activity.setting.checkfwupdate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotix.smarthome.exception.IchDeviceLocalPlaybackException;
import com.lannotix.smarthome.exception.IchIsDownloadingException;
import com.lannotix.smarthome.exception.IchNoSDCardException;
import com.lannotix.smarthome.exception.IchNotSupportedException;
import com.lannotix.smarthome.exception.IchSDCardErrorException;
import com.lannotix.smarthome.exception.IchSDCardMemoryFullException;
import com.evsalor.account.AccountManager;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.CameraVersion;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SettingManager;

import java.util.Iterator;
import com.evsalor.smarthome.engine.camera.CameraUpgradeStatus;

public class CheckFwVersionFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = CheckFwVersionFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private String uid;
    private Handler handler;
    private TextView currentVersionTxt;
    private TextView latestVersionTxt;
    private TextView updateDescriptionTxt;
    private TextView nextBtn;
    private TextView tipsTxt;
    private SHCamera shCamera;
    /**
     * Set by updateVersionInfo and read by next() to choose between upgrading and checking for
     * updates.
     */
    private boolean hasNewVersion;


    public CheckFwVersionFragment() {
    }

    /**
     * The uid travels in the arguments bundle, which the framework keeps when the fragment is
     * re-created.
     */
    public static CheckFwVersionFragment newInstance(String uid) {
        CheckFwVersionFragment fragment = new CheckFwVersionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid= getArguments().getString(ARG_PARAM1);
            shCamera = CameraManager.getInstance().getCamera(uid);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_check_fw_version, container, false);
        nextBtn = view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        currentVersionTxt = view.findViewById(R.id.current_version_txt);
        latestVersionTxt = view.findViewById(R.id.latest_version_txt);
        updateDescriptionTxt = view.findViewById(R.id.update_description_txt);
        tipsTxt = view.findViewById(R.id.tips_txt);
        // Runs before handler is created; it only sets view contents, so it needs no handler.
        updateVersionInfo();
        handler = new Handler();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_btn:
                next();
                break;
        }
    }

    private void updateVersionInfo(){
        CameraVersion cameraVersion = shCamera.getCameraVersion();
        // The resource text holds a $1 placeholder replaced literally; for example "v $1" with
        // version 1.2 becomes "v 1.2".
        currentVersionTxt.setText(getString(R.string.text_upgrade_current_version).replace("$1", cameraVersion.getCurrentFWVersion()));
        hasNewVersion = cameraVersion.hasNewVersion();
        if(hasNewVersion){
            latestVersionTxt.setText(getString(R.string.text_upgrade_latest_version).replace("$1", cameraVersion.getUpgradePackageVersion()));
            Iterator<String> iterator = cameraVersion.getUpgradePackageDescription().iterator();
            String description = "";
            // Description items are joined with no separator, so any line breaks must already be
            // inside the items.
            while(iterator.hasNext()){
                description += iterator.next();
            }
            updateDescriptionTxt.setText(getString(R.string.text_upgrade_update_description) + "\n\n" + description);

            updateDescriptionTxt.setVisibility(View.VISIBLE);
            nextBtn.setText(R.string.text_upgrade_upgrade_now);
        }
        else{
            latestVersionTxt.setText(R.string.text_upgrade_its_latest_version);
            updateDescriptionTxt.setVisibility(View.GONE);
            nextBtn.setText(R.string.text_upgrade_check_update);
        }
    }

    private void next(){
        if(hasNewVersion){
            // Blocks only when the battery status value is 0 and the level is under 50; a level of
            // 40 with status 1, or a level of 60 with status 0, passes.
            if(shCamera.getProperties().getBatteryStatus().getValue()==0 && shCamera.getProperties().getBatteryLevel().getValue() < 50){
                AppLog.e(TAG, "BatteryLevel < 50, can not upgrade");
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tipsTxt.setVisibility(View.VISIBLE);
                        tipsTxt.setText(R.string.text_upgrade_low_power_warning);
                        MyToast.show(getActivity(), R.string.text_upgrade_low_power_warning, Toast.LENGTH_LONG);
                    }
                });
                return;
            }

            //if do't have sdcard ,can't upgrade fw
            int sdCapacity = SettingManager.getInstance().getSetting(shCamera).getCameraSettingProperty().getSdCapacity();
            // A zero or negative capacity stops the upgrade with the no-SD message before any
            // download starts.
            if (sdCapacity <= 0) {
                AppLog.i(TAG, "getSdCapacity <= 0, can not upgrade");
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tipsTxt.setVisibility(View.VISIBLE);
                        tipsTxt.setText(R.string.record_no_SD);
                        MyToast.show(getActivity(), R.string.record_no_SD, Toast.LENGTH_LONG);
                    }
                });
                return;
            }
            // More than one connected client blocks the upgrade; exactly one passes.
            if(shCamera.getProperties().getConnectionClientCount().getValue()>1){
                AppLog.e(TAG, "getConnectionClientCount  > 1, can not upgrade");
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tipsTxt.setVisibility(View.VISIBLE);
                        tipsTxt.setText(R.string.multil_client_upgrade_tips);
                        MyToast.show(getActivity(), R.string.multil_client_upgrade_tips, Toast.LENGTH_LONG);
                    }
                });
                return;
            }
            // Hides any tip left by an earlier failed attempt before the upgrade begins.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    tipsTxt.setVisibility(View.GONE);
                }
            });
            // Set before the thread starts and before the screen switch, so the activity's
            // initFragment would route to the upgrading screen if it were re-created.
            shCamera.getCameraVersion().setUpgradeStatus(CameraUpgradeStatus.DOWNLOADING);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // onSuccess does nothing, and onError moves the status to UPGRADE_FAIL; the
                    // catch block below also calls this callback.
                    OnCallback callback = new OnCallback() {
                        @Override
                        public void onSuccess(Object obj) {

                        }

                        @Override
                        public void onError(String error) {
                            shCamera.getCameraVersion().setUpgradeStatus(CameraUpgradeStatus.UPGRADE_FAIL);
                        }
                    };

                    try {
                        // Runs off the main thread; the package version, size and URL list all
                        // come from the camera's version object.
                        shCamera.getControl().upgradeFW(shCamera.getCameraVersion().getUpgradePackageVersion(),
                                shCamera.getCameraVersion().getUpgradePackageSize(),
                                shCamera.getCameraVersion().getUrlList(),
                                callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        final int msgId;
                        // A download that is already running counts as success: the status is left
                        // alone and only an informational toast shows.
                        if(e instanceof IchIsDownloadingException){
                            msgId = R.string.text_upgrade_downloading_upgrade_package;
                            callback.onSuccess(null);
                        }else {
                            if (e instanceof IchSDCardErrorException) {
                                msgId = R.string.record_SD_error_exception;
                            } else if (e instanceof IchSDCardMemoryFullException) {
                                msgId = R.string.record_SD_card_full;
                            } else if (e instanceof IchNoSDCardException) {
                                msgId = R.string.record_no_SD;
                            } else if (e instanceof IchNotSupportedException) {
                                msgId = R.string.text_not_support;
                            } else if (e instanceof IchDeviceLocalPlaybackException) {
                                msgId = R.string.text_local_playback;
                            } else{
                                msgId = R.string.text_upgrade_upgrade_download_failed;

                            }
                            // Every other exception sets UPGRADE_FAIL through the callback; the
                            // message text is passed in, but this callback's onError does not use
                            // it.
                            callback.onError(getString(msgId));
                        }
                        // Posted to the handler because this catch block runs on the worker
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.show(getActivity(), msgId, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                }
            });
            thread.start();
            // Replaces this fragment straight away, without waiting for the outcome of the worker
            // thread.
            gotoUpgradingFragment();
        }
        else{
            MyProgressDialog.showProgressDialog(this.getContext(), R.string.text_upgrade_checking);
            AccountManager.getInstance(this.getContext()).getCameraOperator().checkUpdates(shCamera, new OnCallback() {
                @Override
                public void onSuccess(Object obj) {
                    MyProgressDialog.closeProgressDialog();
                    // This local shadows the field; the field is refreshed when updateVersionInfo
                    // reads the camera version again just below.
                    boolean hasNewVersion = (Boolean)obj;
                    if(!hasNewVersion)
                        MyToast.show(getContext(), R.string.text_upgrade_its_latest_version, Toast.LENGTH_SHORT);
                    updateVersionInfo();
                }

                @Override
                public void onError(String error) {
                    // Only closes the progress dialog; no error message is shown to the user.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses the host activity's fragment manager with the same frame and tag as the activity's own
     * navigation.
     */
    private void gotoUpgradingFragment(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        UpgradingFragment fragment = UpgradingFragment.newInstance(uid);

        FragmentTransaction tx = fm.beginTransaction();
        tx.replace(R.id.fw_upgrade_frame, fragment, "other");
        tx.addToBackStack("tag");
        tx.commit();
    }
}
