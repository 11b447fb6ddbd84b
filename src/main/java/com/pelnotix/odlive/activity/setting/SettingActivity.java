/*
 * Shows a settings screen for one camera, chosen by the "uid" intent extra, and lets the user edit
 * its options, open related screens or delete it. onCreate wires up the views and builds three
 * observers. onResume attaches those observers only while the camera is connected and calls
 * loadSetting. loadSetting builds the menu list on a worker thread and hands it to
 * SettingListAdapter through the main-thread handler. Switch toggles and camera deletion also run
 * their slow work off the UI thread and post results back through the same handler. The list
 * field, the adapter field and the camera are shared by all of these callbacks.
 */
package com.pelnotix.odlive.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalor.account.AccountManager;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.PermissionTools;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushCallback;
import com.evsalor.baseutil.push.PushManager;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.property.IPropertyObserver;
import com.evsalor.smarthome.engine.property.PropertyIntSubject;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.MultiPbActivity;
import com.pelnotix.odlive.activity.MultiPreivewActivity;
import com.pelnotix.odlive.activity.setting.checkfwupdate.CheckFwUpdateActivity;
import com.pelnotix.odlive.adapter.SettingListAdapter;
import com.pelnotix.odlive.engine.setting.OptionSetting;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.SettingDisplayMenu;
import com.pelnotix.odlive.engine.setting.SettingManager;
import com.pelnotix.odlive.engine.setting.settingItem.SettingSubMenu;
import com.pelnotix.odlive.listener.OnSettingCompleteListener;
import com.pelnotix.odlive.presenter.BasePresenter;
import com.pelnotix.odlive.ui.dialog.SettingDialog.SettingNameDialog;
import com.pelnotix.odlive.utils.net.NetWorkUtils;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

/**
 * The screen is bound to the camera looked up in onCreate, and every later callback reads that
 * same camera field.
 */
public class SettingActivity extends BaseActivity {
    private final String TAG = SettingActivity.class.getSimpleName();

    private ImageButton backBtn;
    private ListView settingMenuListView;
    /**
     * Holds the current menu rows; several callbacks reassign it from SettingDisplayMenu and then
     * refresh the adapter.
     */
    private LinkedList<SettingSubMenu> settingMenuList;
    /**
     * Resolved from CameraManager in onCreate; it is dereferenced without a null check in
     * onResume, onPause and the click handlers.
     */
    private SHCamera camera;
    private TextView deleteTxv;
    private RelativeLayout albumLayout;
    /**
     * A java.util.Observer on the camera version object; it is added in onResume and removed in
     * onPause.
     */
    private Observer newVersionObserver;
    /**
     * Stays null until loadSetting's worker thread creates it, so observers test it before calling
     * notifyDataSetChanged.
     */
    private SettingListAdapter settingListAdapter;
    /**
     * Created while the activity is constructed on the main thread, so every Runnable posted to it
     * runs on the UI thread. This is how worker threads and observers touch views safely.
     */
    private Handler handler = new Handler();
    /**
     * Every override only forwards to BasePresenter, so its behaviour is the base class's. Its
     * register and unregister calls are paired in onCreate and onDestroy.
     */
    private BasePresenter presenter = new BasePresenter(this) {
        @Override
        public void initActivityCfg() {
            super.initActivityCfg();
        }

        @Override
        public void redirectToAnotherActivity(Context context, Class<?> toClass) {
            super.redirectToAnotherActivity(context, toClass);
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
    /**
     * Re-evaluates album clickability and rebuilds the menu when the SD card status property
     * changes.
     */
    private IPropertyObserver sdcardStatusObserver;
    /**
     * Watches the recording status so the SD card capacity is re-queried after recording stops.
     */
    private IPropertyObserver videoRecordingObserver;

    /**
     * Builds views and observers but attaches nothing to the camera; attaching is left to
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.hide();

        // Keeps the display awake while the settings screen is showing.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        settingMenuListView = (ListView) findViewById(R.id.setup_menu_listView);
        backBtn = (ImageButton) findViewById(R.id.arrow_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteTxv = (TextView) findViewById(R.id.delete_camera_txv);
        deleteTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCamera();
            }
        });
        // The uid extra picks which camera this screen edits; child screens get the same uid from
        // camera.getUid().
        String uid = getIntent().getStringExtra("uid");
        camera = CameraManager.getInstance().getCamera(uid);
        albumLayout = (RelativeLayout) findViewById(R.id.device_album_layout);
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this,
                        MultiPbActivity.class);
                intent.putExtra("uid", camera.getUid());
                startActivity(intent);
            }
        });
        // Sets the firmware-update menu item's value to the upgrade label or to an empty string,
        // then refreshes the list on the UI thread. This matches the logic in loadSetting.
        newVersionObserver = new Observer() {

            @Override
            public void update(Observable observable, Object data) {
                if (camera.getCameraVersion().hasNewVersion()) {
                    SettingManager.getInstance().getSetting(camera)
                            .getCheckFwUpdateItem().value = getString(R.string.text_upgrade_new);
                } else {
                    SettingManager.getInstance().getSetting(camera)
                            .getCheckFwUpdateItem().value = "";
                }
                // Skipped before loadSetting has built the adapter, because there is nothing to
                // refresh yet.
                if (settingListAdapter != null)
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            settingListAdapter.notifyDataSetChanged();
                        }

                    });
            }
        };
        // update may arrive off the UI thread, so all view work is posted to the handler.
        sdcardStatusObserver = new IPropertyObserver() {
            @Override
            public void update() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A negative capacity disables the album row. For example, -1 disables it
                        // and 0 enables it.
                        if (camera.getSettingPropertys().getSdCapacity() < 0) {
                            setAlbumLayoutClickable(false);
                        } else {
                            setAlbumLayoutClickable(true);
                        }
                        // The menu is rebuilt only after the adapter exists; otherwise
                        // loadSetting's first build will cover it.
                        if (settingListAdapter != null){
                            settingMenuList = SettingDisplayMenu.getinstance().getDeviceInfoMenuList(SettingActivity.this, camera);
                            settingListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        // Reacts only when the status value is 0 and an event is attached. The event's second int
        // value is then read as an error code.
        videoRecordingObserver = new IPropertyObserver() {
            @Override
            public void update() {
                PropertyIntSubject subject = camera.getProperties().getVideoRecordingStatus();
                if (subject.getValue() == 0 && subject.getEvent() != null) {
                    int errorCode = subject.getEvent().getIntValue2();
                    // Only error codes 0 and -3 trigger an SD card refresh; other codes are
                    // ignored.
                    if (errorCode == 0 || errorCode == -3) {
                        updateSdcardInfo();
                    }
                }
            }
        };

        // Paired with unregisterEntityKeysReceiver in onDestroy.
        presenter.registerEntityKeysReceiver();

        // Requests permission 103 only when the check fails, so a granted permission causes no
        // prompt.
        if (!PermissionTools.checkSelfPermission(this, 103)) {
            PermissionTools.requestPermissions(this, 103);
        }
    }

    /**
     * A disconnected camera gets no observers and no settings load; only the album row is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Observers are attached before loadSetting, so changes during loading still reach the UI.
        if (camera.isConnected()) {
            camera.getCameraVersion().addNewVersionObserver(newVersionObserver);
            camera.getProperties().getSdcardStatus().attach(sdcardStatusObserver);
            camera.getProperties().getVideoRecordingStatus().attach(videoRecordingObserver);
            albumLayout.setVisibility(View.VISIBLE);
            loadSetting();
        } else {
            albumLayout.setVisibility(View.GONE);
        }
        AppLog.d(TAG, "onResume");
    }

    /**
     * Looks up the album value text and arrow icon each time. Enabled shows the arrow and hides
     * the value text; disabled does the reverse.
     */
    private void setAlbumLayoutClickable(boolean clickable) {
        TextView albumItemValue = (TextView) findViewById(R.id.album_item_value);
        ImageView albumArrowRightImv = (ImageView) findViewById(R.id.album_arrow_right_imv);
        albumLayout.setEnabled(clickable);
        if (clickable) {
            albumItemValue.setVisibility(View.GONE);
            albumArrowRightImv.setVisibility(View.VISIBLE);
        } else {
            albumItemValue.setVisibility(View.VISIBLE);
            albumArrowRightImv.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters the receiver that onCreate registered through the presenter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unregisterEntityKeysReceiver();
        AppLog.d(TAG, "onDestroy");
    }

    /**
     * Detaches all three observers every time, whether or not onResume attached them for a
     * connected camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        camera.getCameraVersion().deleteNewVersionObserver(newVersionObserver);
        camera.getProperties().getSdcardStatus().detach(sdcardStatusObserver);
        camera.getProperties().getVideoRecordingStatus().detach(videoRecordingObserver);
        AppLog.d(TAG, "onPause");
    }

    /**
     * Shows a loading dialog and then does all camera and setting reads on a new thread. UI
     * changes are posted to the handler in order: album state first, then either the failure toast
     * or the adapter hookup. The dialog is closed on both paths.
     */
    private void loadSetting() {
        MyProgressDialog.showProgressDialog(this, R.string.loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SHSetting setting = SettingManager.getInstance().getSetting(camera);
                // The remote SD capacity is re-queried only when the setting object reports it is
                // already initialised.
                if (setting.hasInitSetting()) {
                    updateSdcardInfo();
                }
                // Same firmware label rule as newVersionObserver, applied once at load time.
                if (camera.getCameraVersion().hasNewVersion()) {
                    setting.getCheckFwUpdateItem().value = getString(R.string.text_upgrade_new);
                } else {
                    setting.getCheckFwUpdateItem().value = "";
                }
                // Runs on the UI thread before the adapter is set, because the handler runs posts
                // in the order they were queued.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (camera.getSettingPropertys().getSdCapacity() < 0) {
                            setAlbumLayoutClickable(false);
                        } else {
                            setAlbumLayoutClickable(true);
                        }
                    }
                });
                // Built on the worker thread; a null or empty result ends the load with a failure
                // toast and no adapter.
                settingMenuList = SettingDisplayMenu.getinstance().getDeviceInfoMenuList(activity, camera);
                if (settingMenuList == null || settingMenuList.size() < 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                            MyToast.show(SettingActivity.this, R.string.text_operation_failed);
                        }
                    });
                    return;
                }
                // A listener is added on each load, and OptionSetting then calls it when an option
                // dialog finishes. It rebuilds the list and refreshes the adapter directly,
                // without posting.
                OptionSetting.getInstance().addSettingCompleteListener(new OnSettingCompleteListener() {
                    @Override
                    public void onOptionSettingComplete() {
                        settingMenuList = SettingDisplayMenu.getinstance().getDeviceInfoMenuList(SettingActivity.this, camera);
                        settingListAdapter.notifyDataSetChanged();
                    }
                });
                // Rows are routed by the string resource id of their label, not by position.
                // Switch rows report through onSwitcherCheckedChange instead.
                settingListAdapter = new SettingListAdapter(SettingActivity.this,
                        settingMenuList, new SettingListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int resId, int listCount) {
                        switch (resId) {
                            // listCount is used as the row index, so the name row's value is
                            // replaced in place once the dialog completes.
                            case R.string.text_camera_name: {
                                SettingNameDialog settingNameDialog = new SettingNameDialog(SettingActivity.this, camera);
                                settingNameDialog.setOnSettingCompleteListener(new OnSettingCompleteListener() {
                                    @Override
                                    public void onOptionSettingComplete() {
                                        settingMenuList.get(listCount).value = camera.getCamName();
                                        settingListAdapter.notifyDataSetChanged();
                                    }
                                });
                                settingNameDialog.setName(camera.getCamName());
                                settingNameDialog.show();
                                break;
                            }
                            // Opens the same album screen as the albumLayout click handler.
                            case R.string.text_sd_card_album: {
                                Intent intent = new Intent();
                                intent.setClass(SettingActivity.this, MultiPbActivity.class);
                                intent.putExtra("uid", camera.getUid());
                                startActivity(intent);
                                break;
                            }
                            case R.string.text_device_info: {
                                Intent intent = new Intent();
                                intent.setClass(SettingActivity.this, SettingDeviceInfoActivity.class);
                                intent.putExtra("uid", camera.getUid());
                                startActivity(intent);
                                break;
                            }
                            // Factory reset, cache clearing and formatting are handed to
                            // OptionSetting dialogs, which receive this activity and the camera.
                            case R.string.text_reset_all_settings: {
                                OptionSetting.getInstance().showFactoryResetDialog(SettingActivity.this, camera);
                                break;
                            }
                            case R.string.text_clear_download_content: {
                                OptionSetting.getInstance().showClearCacheDialog(SettingActivity.this, camera);
                                break;
                            }
                            case R.string.text_wifi_setting: {
                                Intent intent = new Intent();
                                intent.setClass(SettingActivity.this, SettingWifiActivity.class);
                                intent.putExtra("uid", camera.getUid());
                                startActivity(intent);
                                break;
                            }
                            case R.string.text_format_sd_crad: {
                                OptionSetting.getInstance().showSettingDialog(R.string.setting_format, SettingActivity.this, camera);
                                break;
                            }
                            // Resolution changes are refused with a toast while the recording
                            // status value is non-zero.
                            case R.string.customer_video_resolution: {
                                if (camera.getProperties().getVideoRecordingStatus().getValue() != 0) {
                                    MyToast.show(activity, R.string.customer_device_recording_set_video_resolution_denied);
                                } else {
                                    OptionSetting.getInstance().showSettingDialog(resId, SettingActivity.this, camera);
                                }
                                break;
                            }
                            case R.string.text_upgrade_check_fw_update: {
                                Intent intent = new Intent();
                                intent.setClass(SettingActivity.this, CheckFwUpdateActivity.class);
                                intent.putExtra("uid", camera.getUid());
                                startActivity(intent);
                                break;
                            }
                            // Any other label id is passed to showSettingDialog as the dialog's
                            // setting id.
                            default: {
                                OptionSetting.getInstance().showSettingDialog(resId, SettingActivity.this, camera);
                                break;
                            }
                        }

                    }

                    // Applies a toggle on a worker thread. The progress dialog is shown and hidden
                    // via the handler. The switch's checked state is read as the new value, and
                    // the switch is flipped back if the write fails.
                    @Override
                    public void onSwitcherCheckedChange(final SwitchCompat switchCompat,
                                                        final int position, final int resId) {
                        AppLog.d(TAG, "settingMenuList.get( position ).getGroupResId() ="
                                + settingMenuList.get(position).getGroupResId());
                        // The camera write blocks, so it runs off the UI thread; the dialog is
                        // posted first so it shows while the write is in progress.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyProgressDialog.showProgressDialog(activity, R.string.wait);
                                    }
                                });
                                // initSettingData is called before every switch write, with this
                                // activity as context.
                                final SHSetting setting = SettingManager.getInstance().getSetting(camera);
                                setting.initSettingData(SettingActivity.this);
                                // Stays false unless one of the branches below sets it, so an
                                // unmatched resId is treated as a failed write.
                                boolean isSuc = false;
                                if (resId == R.string.pir_trigger_record_switcher) {
                                    AppLog.d(TAG, "need set pir_trigger_switcher"
                                            + " switchCompat.isChecked() =" + switchCompat.isChecked());
                                    isSuc = setting.getPirRecordSwitcherItem().setValue(switchCompat.isChecked());
                                } else if (resId == R.string.pir_trigger_push_switcher) {
                                    AppLog.d(TAG, "need set pir_trigger_push_switcher"
                                            + " switchCompat.isChecked() =" + switchCompat.isChecked());
                                    isSuc = setting.getPirPushSwitcherItem().setValue(switchCompat.isChecked());
                                } else if (resId == R.string.low_power_consumption) {
                                    AppLog.d(TAG, "need set low_power_consumption"
                                            + " switchCompat.isChecked() =" + switchCompat.isChecked());
                                    isSuc = setting.getLowPowerSwitcherItem().setValue(switchCompat.isChecked());
                                } else if (resId == R.string.text_password_protection) {
                                    // This branch only logs, leaving isSuc false, so the toggle
                                    // takes the failure path below.
                                    AppLog.d(TAG, "need set text_password_protection"
                                            + " switchCompat.isChecked() =" + switchCompat.isChecked());

                                } else if (resId == R.string.text_tamper_alarm) {
                                    AppLog.d(TAG, "need set text_tamper_alarm"
                                            + " switchCompat.isChecked() =" + switchCompat.isChecked());
                                    isSuc = setting.getTamperAlarmSwitcherItem().setValue(switchCompat.isChecked());
                                } else if (resId == R.string.customer_seamless_recording_switcher) {
                                    AppLog.d(TAG, "need set customer_seamless_recording_switcher"
                                            + " switchCompat.isChecked() =" + switchCompat.isChecked());
                                    isSuc = setting.getSeamlessRecordingSwitcherItem().setValue(switchCompat.isChecked());
                                } else if (resId == R.string.customer_audio_recording_switcher) {
                                    AppLog.d(TAG, "need set customer_audio_recording_switcher"
                                            + " switchCompat.isChecked() =" + switchCompat.isChecked());
                                    isSuc = setting.getAudioRecordingSwitcherItem().setValue(switchCompat.isChecked());
                                } else if (resId == R.string.customer_timestamp_switcher) {
                                    AppLog.d(TAG, "need set customer_timestamp_switcher"
                                            + " switchCompat.isChecked() =" + switchCompat.isChecked());
                                    isSuc = setting.getTimeStampSwitcherItem().setValue(switchCompat.isChecked());
                                }
                                // Copied into a final local so the posted Runnable can read the
                                // result.
                                final boolean tmp = isSuc;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyProgressDialog.closeProgressDialog();
                                        if (!tmp) {
                                            // Reverts the switch to its previous state so the UI
                                            // matches the camera after a failed write.
                                            switchCompat.setChecked(!switchCompat.isChecked());
                                            MyToast.show(activity, R.string.text_operation_failed);
                                        } else {
                                            // On success the row's stored switch value is updated
                                            // before the list is rebuilt.
                                            settingMenuList.get(position).switcherValue = switchCompat.isChecked();
                                        }
                                        // The list is rebuilt on both outcomes, so rows that
                                        // depend on this switch are recalculated.
                                        settingMenuList = SettingDisplayMenu.getinstance().getDeviceInfoMenuList(SettingActivity.this, camera);
                                        settingListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }).start();
                    }

                });
                // The dialog is closed and the adapter attached on the UI thread only after the
                // adapter is fully built.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.closeProgressDialog();
                        settingMenuListView.setAdapter(settingListAdapter);
                    }
                });
            }
        }).start();
    }

    /**
     * Asks for confirmation before deleting. The warning text has its "$1$" placeholder replaced
     * by the camera name, so "Delete $1$?" with the name Garage becomes "Delete Garage?".
     */
    private void deleteCamera() {
        AppLog.i(TAG, "delete camera name  =" + camera.getCamName());
        String warnning = getResources().getString(R.string.delete_device_waring);
        warnning = warnning.replace("$1$", camera.getCamName());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.warning).setTitle(R.string.warning).setMessage(warnning);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.title_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                // Deletion needs the network; without it a warning is shown and no request is
                // sent.
                if (!NetWorkUtils.isNetworkConnected(SettingActivity.this)) {
                    AppDialog.showDialogWarn(SettingActivity.this, R.string.text_network_unavailable_not_delete_camera_off);
                    return;
                }
                MyProgressDialog.showProgressDialog(SettingActivity.this);
                unmapping();
            }
        });
        // Cancelling only closes the dialog; the camera is left untouched.
        builder.setNegativeButton(R.string.gallery_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Removes the camera from the account. Admin cameras use removeCamera and others use
     * unsubscribe, and both share one callback. On success the push mapping is removed, and for
     * admins the device is then unregistered from push.
     */
    private void unmapping() {
        OnCallback onCallback = new OnCallback() {
            @Override
            public void onSuccess(Object result) {
                // Closes the live connection before leaving, so no session stays open for a camera
                // that was removed.
                if (camera.isConnected())
                    camera.exit();
                MyProgressDialog.closeProgressDialog();
                // Starts the preview screen and then finishes every other activity, so this screen
                // and its children are gone.
                Intent intent = new Intent(SettingActivity.this, MultiPreivewActivity.class);
                startActivity(intent);
                MActivityManager.getInstance().finishAllActivityExceptOne(MultiPreivewActivity.class);
                // Push cleanup runs after navigation; its results are only logged and do not
                // affect the UI.
                PushManager.getInstance().unmapping(camera.getUid(), new PushCallback() {
                    @Override
                    public void onSuccess() {
                        AppLog.i(TAG, "delete camera, unmapping["
                                + camera.getUid() + "] onSuccess: ");
                        // Device unregistration runs only for admin cameras, and only after push
                        // unmapping succeeds.
                        if (camera.isAdmin()) {
                            PushManager.getInstance().unregisterDevice(camera.getUid(), new PushCallback() {
                                @Override
                                public void onSuccess() {
                                    AppLog.i(TAG, "delete camera, unregisterDevice["
                                            + camera.getUid() + "] onSuccess: ");
                                }

                                @Override
                                public void onError(int e) {
                                    AppLog.e(TAG, "delete camera, unregisterDevice["
                                            + camera.getUid() + "] error: " + e);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int e) {
                        AppLog.e(TAG, "delete camera, unmapping["
                                + camera.getUid() + "] error: " + e);
                    }
                });
            }

            // Failure closes the progress dialog on the UI thread and shows the same warning as
            // the offline check, so the user stays on this screen.
            @Override
            public void onError(String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.closeProgressDialog();
                        AppDialog.showDialogWarn(SettingActivity.this,
                                R.string.text_network_unavailable_not_delete_camera_off);
                    }
                });
            }
        };
        AppLog.d(TAG, "delete camera[" + camera.getUid() + "], isAdmin = " + camera.isAdmin());
        if (camera.isAdmin())
            AccountManager.getInstance(this).getCameraOperator().removeCamera(camera, onCallback);
        else
            AccountManager.getInstance(this).getCameraOperator().unsubscribe(camera, onCallback);
    }

    /**
     * Reads the remote SD capacity on a new thread, because the call goes to the camera.
     */
    private void updateSdcardInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SHSetting setting = SettingManager.getInstance().getSetting(camera);
                // The capacity is only logged here; the album row reads getSdCapacity from the
                // setting properties.
                int remoteSdCapacity = setting.getCameraSettingProperty().getRemoteSdCapacity();
                AppLog.d(TAG, "getRemoteSdCapacity: " + remoteSdCapacity);
            }
        }).start();
    }

}
