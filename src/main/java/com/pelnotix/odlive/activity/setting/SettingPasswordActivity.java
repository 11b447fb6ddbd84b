/*
 * Changes the camera's password in three steps using one PayPwdEditText: check the old code, enter
 * a new one, confirm it. Each step clears the field and swaps its text-finish listener, so the
 * same field drives the next step, and a failed step keeps or restores the listener for the step
 * to repeat. A confirmed password is sent to the camera on a background thread, and the result
 * comes back through a Handler to the main thread. The camera object's stored password is changed
 * only after the camera reports success.
 */
package com.pelnotix.odlive.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SettingManager;
import com.pelnotix.odlive.ui.customcomponent.PayPwdEditText;

public class SettingPasswordActivity extends Activity{
    private String TAG = SettingPasswordActivity.class.getSimpleName();

    // the back button
    private ImageButton backBtn;

    private TextView titleTxv;

    private TextView hintTxv;

    private PayPwdEditText devicePasswordEdt;

    private TextView errorTxv;

    private SHCamera shCamera;

    // Variable
    private String uid;

    /**
     * Taken from the camera at start; both the first check and the new-password check compare
     * against it.
     */
    private String oldPassword;

    /**
     * Set by the second step and compared against the confirmation entry in the third.
     */
    private String newPassword;

    /**
     * Created in onCreate on the main thread; the worker thread posts its result through it.
     */
    private Handler handler;

    private int configMode;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_setting_password );

        // view init
        backBtn = (ImageButton) findViewById( R.id.back_btn );
        titleTxv = (TextView) findViewById( R.id.title );
        devicePasswordEdt = (PayPwdEditText) findViewById( R.id.device_password_edt );
        hintTxv = (TextView) findViewById( R.id.text_hint );
        errorTxv = (TextView) findViewById( R.id.text_error_info );

        backBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                back();
            }
        } );

        devicePasswordEdt.initStyle( R.drawable.edit_num_bg, 4, 0.5f, R.color.guide_pages_hint, R.color.guide_pages_dark, 20 );
        devicePasswordEdt.setOnTextFinishListener( new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish( String password ) {
                AppLog.d( TAG, "devicePasswordEdt onFinish" );
                checkOldPassword( password );
            }
        } );
        devicePasswordEdt.setFocus();

        // data init
        uid = getIntent().getStringExtra("uid");
        shCamera = CameraManager.getInstance().getCamera( uid );
        // oldPassword stays null when no camera matches the uid; checkOldPassword then returns
        // before comparing anything.
        oldPassword = shCamera == null ? null : shCamera.getPassword();

        AppLog.d( TAG, "intent oldPassword loaded" );
        AppLog.d( TAG, "intent uid is :" + uid );
        AppLog.d( TAG, "intent shCamera is :" + shCamera );

        handler = new Handler();

    }

    @Override
    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    /**
     * back the pre Activity
     */
    private void back() {

        SettingPasswordActivity.this.finish();

    }

    /**
     * check old password
     */
    private void checkOldPassword( String password ) {
        // Without a camera, every finished entry is ignored and the field is not cleared.
        if (null == shCamera) {
            return;
        }

        AppLog.d( TAG, "checkOldPassword" );
        // Example: with a stored password of "1234", entering "1234" moves to the new-password
        // step; anything else shows the error and clears the field for another try.
        if ((password != null) && password.equals( oldPassword )) {
            errorTxv.setVisibility( View.GONE );
            hintTxv.setText( R.string.text_please_enter_a_new_password );
            devicePasswordEdt.clearText();
            // Replaces the old-password listener, so the next finished entry goes to
            // checkNewPassword instead.
            devicePasswordEdt.setOnTextFinishListener( new PayPwdEditText.OnTextFinishListener() {
                @Override
                public void onFinish( String password ) {
                    AppLog.d( TAG, "devicePasswordEdt onFinish" );
                    checkNewPassword( password );
                }
            } );
        }else {
            errorTxv.setVisibility( View.VISIBLE );
            errorTxv.setText( R.string.text_password_error );
            devicePasswordEdt.clearText();
        }
    }

    /**
     * check new password
     */
    private void checkNewPassword( String password ) {
        newPassword = password;
        AppLog.d( TAG, "checkNewPassword" );
        // A new code equal to the old one is rejected; the listener is unchanged, so the next
        // entry is checked as a new password again.
        if ( ( newPassword != null ) && !newPassword.equals( oldPassword ) ) {
            errorTxv.setVisibility( View.GONE );
            hintTxv.setText( R.string.text_re_enter_the_new_password );
            devicePasswordEdt.clearText();
            // The next finished entry is treated as the confirmation of newPassword.
            devicePasswordEdt.setOnTextFinishListener( new PayPwdEditText.OnTextFinishListener() {
                @Override
                public void onFinish( String password ) {
                    setNewPassword( password );
                }
            } );
        } else {
            errorTxv.setVisibility( View.VISIBLE );
            errorTxv.setText( R.string.text_old_and_new_password_same );
            devicePasswordEdt.clearText();
        }
    }

    /**
     * Set input device password.
     */
    private void setNewPassword( String newRemPassword ) {
        AppLog.d( TAG, "setNewPassword" );
        errorTxv.setVisibility( View.GONE );
        // Example: new code "5678" confirmed as "5678" is sent to the camera; a confirmation of
        // "5679" goes to the mismatch branch below.
        if ( ( newRemPassword != null ) && newRemPassword.equals( newPassword ) ) {
            MyProgressDialog.showProgressDialog( SettingPasswordActivity.this, R.string.action_processing );
            // The camera call runs off the main thread; ret is final so the posted Runnable can
            // read it.
            new Thread( new Runnable() {
                @Override
                public void run() {
                    final boolean ret = SettingManager.getInstance().getSetting( shCamera ).getCameraSettingProperty().setCameraPassword( newRemPassword );
                    AppLog.d( TAG, "checkOldPassword ret=" + ret );
                    // Dialog and view updates must happen on the main thread, so the result is
                    // posted back through the handler.
                    handler.post( new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                            if ( ret ) {
                                // The stored password is updated only when the camera accepted the
                                // change. Otherwise an error is shown and the screen stays open.
                                shCamera.setPassword( newRemPassword );
                                finish();
                            } else {
                                errorTxv.setVisibility( View.VISIBLE );
                                errorTxv.setText( R.string.text_operation_failed );
                                // After a failed send the listener still points at setNewPassword,
                                // so the next entry is compared with newPassword as a new
                                // confirmation.
                                devicePasswordEdt.clearText();
                            }
                        }
                    } );
                }
            } ).start();
        } else {
            // A mismatch sends the user back to the new-password step; the next entry replaces
            // newPassword.
            hintTxv.setText( R.string.text_please_enter_a_new_password );
            errorTxv.setVisibility( View.VISIBLE );
            errorTxv.setText( R.string.text_password_not_match );
            devicePasswordEdt.clearText();
            devicePasswordEdt.setOnTextFinishListener( new PayPwdEditText.OnTextFinishListener() {
                @Override
                public void onFinish( String password ) {
                    AppLog.d( TAG, "devicePasswordEdt onFinish" );
                    checkNewPassword( password );
                }
            } );
        }
    }

}
