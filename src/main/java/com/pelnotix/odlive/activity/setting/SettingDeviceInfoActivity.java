/*
 * Shows the device-info settings list for the camera named by the "uid" intent extra and sends
 * each row tap or switch toggle to the matching setting action. onCreate finds the camera,
 * registers the presenter's receiver and builds an observer for the camera's SD card status.
 * onResume attaches that observer and calls loadSetting, which asks SettingDisplayMenu for the
 * rows, builds the SettingListAdapter and hooks the listeners. onPause detaches the observer and
 * onDestroy unregisters the receiver, so attach/detach and register/unregister each stay paired
 * across the lifecycle. The list is fetched again, and the adapter notified, when the SD card
 * status changes, when an option setting completes or when the name dialog finishes.
 */
package com.pelnotix.odlive.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.property.IPropertyObserver;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.adapter.SettingListAdapter;
import com.pelnotix.odlive.engine.setting.OptionSetting;
import com.pelnotix.odlive.engine.setting.SHSetting;
import com.pelnotix.odlive.engine.setting.SettingDisplayMenu;
import com.pelnotix.odlive.engine.setting.SettingManager;
import com.pelnotix.odlive.engine.setting.settingItem.SettingSubMenu;
import com.pelnotix.odlive.listener.OnSettingCompleteListener;
import com.pelnotix.odlive.presenter.BasePresenter;
import com.pelnotix.odlive.ui.dialog.SettingDialog.SettingNameDialog;

import java.io.File;
import java.util.LinkedList;

public class SettingDeviceInfoActivity extends BaseActivity {

    private final String TAG = SettingDeviceInfoActivity.class.getSimpleName();

    /**
     * The back btn.
     */
    private ImageButton backBtn;

    /**
     * The setting menu list view.
     */
    private ListView settingMenuListView;

    /**
     * current display setting menu list
     */
    private LinkedList<SettingSubMenu> settingMenuList;

    /**
     * the setting list adapter
     */
    private SettingListAdapter settingListAdapter;

    /**
     * the camera entity
     */
    private SHCamera camera;

    /**
     * Created in onCreate on the main thread, so observer callbacks posted through it run where
     * views may be touched.
     */
    private Handler handler;

    /**
     * Attached to the SD card status property only between onResume and onPause.
     */
    private IPropertyObserver sdcardStatusObserver;


    /**
     * Each override only calls the BasePresenter version; only the receiver register/unregister
     * pair is used here, in onCreate and onDestroy.
     */
    private BasePresenter presenter = new BasePresenter( this ) {
        @Override
        public void initActivityCfg() {
            super.initActivityCfg();
        }

        @Override
        public void redirectToAnotherActivity( Context context, Class<?> cls ) {
            super.redirectToAnotherActivity( context, cls );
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
     * ---------------------------------life circle-----------------------------------------
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_setting_device_info );

        ActionBar actionBar = getSupportActionBar();
        if ( null != actionBar ) {
            actionBar.hide();
        }
        // Keeps the display on for as long as this window is showing.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        // View init
        settingMenuListView = (ListView) findViewById( R.id.setup_menu_listView );
        backBtn = (ImageButton) findViewById( R.id.arrow_back );
        backBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

        // init Data
        Intent intent = getIntent();
        String uid = intent.getStringExtra( "uid" );
        // The lifecycle methods below use camera without a null check, so the uid extra must name
        // a camera the CameraManager knows.
        camera = CameraManager.getInstance().getCamera( uid );

        presenter.registerEntityKeysReceiver();

        handler = new Handler();
        sdcardStatusObserver = new IPropertyObserver() {
            @Override
            public void update() {
                // update() may be called off the main thread, so the list refresh and adapter
                // notify are posted to the main-thread handler.
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is null until loadSetting has succeeded, e.g. when a status
                        // change arrives before the first list was built or after an empty list.
                        if ( null != settingListAdapter ) {
                            settingMenuList = SettingDisplayMenu.getinstance().getDeviceInfoMenuList( SettingDeviceInfoActivity.this, camera );
                            settingListAdapter.notifyDataSetChanged();
                        }
                    }
                } );
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on each resume and detached in onPause, so the observer is only active while
        // the screen is in the foreground.
        camera.getProperties().getSdcardStatus().attach( sdcardStatusObserver );
        // Runs on every resume, so the rows and a new adapter are rebuilt each time the screen
        // returns to the foreground.
        loadSetting();
    }

    @Override
    protected void onDestroy() {
        presenter.unregisterEntityKeysReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.getProperties().getSdcardStatus().detach( sdcardStatusObserver );
    }

    private void loadSetting() {
        settingMenuList = SettingDisplayMenu.getinstance().getDeviceInfoMenuList( this, camera );
        // A null or empty menu shows a failure toast and returns before any listener or adapter is
        // created.
        if ( null == settingMenuList || 1 > settingMenuList.size() ) {
            MyToast.show( this, R.string.text_operation_failed );
            return;
        }

        // Called when an OptionSetting dialog finishes; fetches the rows again for this camera and
        // tells the adapter to redraw.
        OptionSetting.getInstance().addSettingCompleteListener( new OnSettingCompleteListener() {
            @Override
            public void onOptionSettingComplete() {
                settingMenuList = SettingDisplayMenu.getinstance().getDeviceInfoMenuList( SettingDeviceInfoActivity.this, camera );
                settingListAdapter.notifyDataSetChanged();
            }
        } );

        settingListAdapter = new SettingListAdapter( SettingDeviceInfoActivity.this, settingMenuList, new SettingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( final int resId, final int position ) {
                // Rows are identified by the string resource id of their title, so the cases below
                // depend on the ids the menu builder assigns.
                switch ( resId ) {
                    case R.string.text_camera_name: {
                        SettingNameDialog settingNameDialog = new SettingNameDialog( SettingDeviceInfoActivity.this, camera );
                        settingNameDialog.setOnSettingCompleteListener( new OnSettingCompleteListener() {
                            @Override
                            public void onOptionSettingComplete() {
                                // Writes the camera's new name into the tapped row in place, so
                                // the list shows it without fetching the menu again.
                                settingMenuList.get( position ).value = camera.getCamName();
                                settingListAdapter.notifyDataSetChanged();

                                // Files for this camera are kept under the DCIM/ODLive folder
                                // named by its remote camera id on external storage.
                                String localPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/ODLive/" + camera.getRemoteCamId();
                                Log.d("appdev", "onOptionSettingComplete: localPath="+localPath);
                                File[] files = new File( localPath ).listFiles();
                                // listFiles returns null when the folder is absent or not a
                                // directory, so nothing is scanned in that case.
                                if ( null != files ) {
                                    for ( File file : files ) {
                                        // Sends one media-scanner scan request per file in the
                                        // folder, so the system media index picks each file up
                                        // again.
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile( file )));
                                    }
                                }
                            }
                        } );
                        // Pre-fills the dialog with the current name before it is shown.
                        settingNameDialog.setName( camera.getCamName() );
                        settingNameDialog.show();
                    }
                    break;
                    case R.string.text_clear_download_content: {
                        OptionSetting.getInstance().showClearCacheDialog( SettingDeviceInfoActivity.this, camera );
                    }
                    break;
                    case R.string.text_format_sd_crad: {
                        // The format row passes setting_format rather than the row's own id, so
                        // OptionSetting receives the format setting key.
                        OptionSetting.getInstance().showSettingDialog( R.string.setting_format, SettingDeviceInfoActivity.this, camera );
                    }
                    break;
                    case R.string.text_reset_all_settings: {
                        OptionSetting.getInstance().showFactoryResetDialog( SettingDeviceInfoActivity.this, camera );
                    }
                    break;
                    default: {
                        // Any other row hands its own title id to OptionSetting, which decides
                        // which dialog that id opens.
                        OptionSetting.getInstance().showSettingDialog( resId, SettingDeviceInfoActivity.this, camera );
                    }
                    break;
                }
            }

            @Override
            public void onSwitcherCheckedChange( SwitchCompat switchCompat, int position, int swhId ) {
                AppLog.d( TAG, "settingMenuList.get( position ).getGroupResId() =" + settingMenuList.get( position ).getGroupResId() );
                // The setting object is looked up for this camera on each toggle.
                SHSetting setting = SettingManager.getInstance().getSetting( camera );
                if ( swhId == R.string.pir_trigger_record_switcher ) {
                    AppLog.d( TAG, "need set pir_trigger_switcher switchCompat.isChecked() =" + switchCompat.isChecked() );
                    if ( !setting.getPirRecordSwitcherItem().setValue( switchCompat.isChecked() ) ) {
                        switchCompat.setChecked( !switchCompat.isChecked() );
                        AppDialog.showDialogWarn( SettingDeviceInfoActivity.this, R.string.text_operation_failed );
                    } else {
                        // The row's stored state is updated only after the camera accepted it, so
                        // a redraw shows the confirmed value.
                        settingMenuList.get( position ).switcherValue = switchCompat.isChecked();
                    }
                } else if ( swhId == R.string.low_power_consumption ) {
                    AppLog.d( TAG, "need set low_power_consumption switchCompat.isChecked() =" + switchCompat.isChecked() );
                    if ( !setting.getLowPowerSwitcherItem().setValue( switchCompat.isChecked() ) ) {
                        switchCompat.setChecked( !switchCompat.isChecked() );
                        AppDialog.showDialogWarn( SettingDeviceInfoActivity.this, R.string.text_operation_failed );
                    } else {
                        settingMenuList.get( position ).switcherValue = switchCompat.isChecked();
                    }
                } else if ( swhId == R.string.customer_seamless_recording_switcher ) {
                    AppLog.d( TAG, "need set customer_seamless_recording_switcher switchCompat.isChecked() =" + switchCompat.isChecked() );
                    if ( !setting.getSeamlessRecordingSwitcherItem().setValue( switchCompat.isChecked() ) ) {
                        switchCompat.setChecked( !switchCompat.isChecked() );
                        AppDialog.showDialogWarn( SettingDeviceInfoActivity.this, R.string.text_operation_failed );
                    } else {
                        settingMenuList.get( position ).switcherValue = switchCompat.isChecked();
                    }
                } else if ( swhId == R.string.customer_audio_recording_switcher ) {
                    AppLog.d( TAG, "need set customer_audio_recording_switcher switchCompat.isChecked() =" + switchCompat.isChecked() );
                    if ( !setting.getAudioRecordingSwitcherItem().setValue( switchCompat.isChecked() ) ) {
                        switchCompat.setChecked( !switchCompat.isChecked() );
                        AppDialog.showDialogWarn( SettingDeviceInfoActivity.this, R.string.text_operation_failed );
                    } else {
                        settingMenuList.get( position ).switcherValue = switchCompat.isChecked();
                    }
                }
                // Runs for every toggle, including ids matched by none of the branches above,
                // which change nothing but still redraw.
                settingListAdapter.notifyDataSetChanged();
            }
        } );
        // Replaces any adapter set by an earlier resume.
        settingMenuListView.setAdapter( settingListAdapter );

    }

}
