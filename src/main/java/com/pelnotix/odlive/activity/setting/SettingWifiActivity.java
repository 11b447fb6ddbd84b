/*
 * Collects a Wi-Fi network name and password and sends them to the camera whose uid came in the
 * launching intent. Both fields feed one TextWatcher, which enables the submit button only while
 * both fields are non-empty. The submit button, or the Done or Go action on the password keyboard,
 * runs attemptSubmit. attemptSubmit checks the name, then calls the camera control on a background
 * thread and reports success or failure with a toast back on the UI thread. The eye icon switches
 * the password field between masked and plain text.
 */
package com.pelnotix.odlive.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;

/**
 * Acts as its own click listener for the eye icon and submit button, and as the text watcher for
 * both input fields.
 */
public class SettingWifiActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
    /**
     * Looked up once in onCreate from the uid; the submit thread checks it for null before calling
     * it.
     */
    private SHCamera shCamera;
    private String uid;
    private Button submitButton;
    private ImageButton backBtn;
    private EditText mSsidView;
    private EditText mPasswordView;
    private ImageView passwordVisibleImv;
    /**
     * Starts false to match a masked field; setPasswordVisible flips it together with the
     * transformation and the icon.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_wifi);

        backBtn = (ImageButton)findViewById(R.id.arrow_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSsidView = (EditText) findViewById(R.id.ssid_edt);
        mSsidView.addTextChangedListener(this);
        // NEXT moves focus from the name field on to the password field instead of submitting.
        mSsidView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only Done and Go submit; returning false for any other action leaves it to
                // default handling.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_GO) {
                    attemptSubmit();
                    return true;
                }
                return false;
            }
        });
        mPasswordView.addTextChangedListener(this);

        passwordVisibleImv = (ImageView)findViewById(R.id.password_visible_imv);
        passwordVisibleImv.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        // Read from the intent extra "uid" before the camera lookup that depends on it.
        uid = getIntent().getStringExtra("uid");
        shCamera = CameraManager.getInstance().getCamera(uid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_visible_imv:
                setPasswordVisible();
                break;
            case R.id.submit_button:
                attemptSubmit();
                break;
        }
    }

    /**
     * PasswordTransformationMethod masks the characters and HideReturnsTransformationMethod shows
     * them. Changing the transformation can move the cursor, so it is put back at the end
     * afterwards.
     */
    void setPasswordVisible() {
        if (passwordVisible) {
            passwordVisible = false;
            mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisibleImv.setImageResource(R.drawable.ic_visibility_off_18dp);
        } else {
            passwordVisible = true;
            mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisibleImv.setImageResource(R.drawable.ic_visibility_18dp);
        }
        String mString = mPasswordView.getText().toString();
        // Skips empty text; for a password "abc" the cursor goes to position 3, just after the
        // last character.
        if ((mString!=null)&&!mString.equals("")) {
            mPasswordView.setSelection(mString.length());
        }
    }

    /**
     * Attempts to submit.
     */
    private void attemptSubmit() {
        // Store values at the time of the submit attempt.
        final String ssid = mSsidView.getText().toString();
        // Both values are captured as final locals, so the worker thread sends the text as it was
        // at the tap, not any later edits.
        final String password = mPasswordView.getText().toString();

        if (checkInput(ssid, password)) {
            // The camera call blocks, so it runs on its own thread and the toast is posted back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    // Without a camera or a control object the call is skipped and success stays
                    // false, so the failure toast shows.
                    if(shCamera != null && shCamera.getControl() != null){
                        success = shCamera.getControl().setWiFiInfo(ssid, password);
                    }
                    final boolean result = success;
                    // Toasts are shown from the UI thread, so the result is handed back through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(result){
                                Toast.makeText(SettingWifiActivity.this, R.string.text_wifi_setting_is_successful, Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(SettingWifiActivity.this, R.string.text_operation_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Rejects a null or whitespace-only name with a toast; for example "  " trims to empty. The
     * password is not examined here, so any password passes this check.
     */
    public boolean checkInput(String ssid, String passoword) {
        if (ssid == null || ssid.trim().equals("")) {
            Toast.makeText(SettingWifiActivity.this, R.string.text_wifi_name_cannot_be_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change in either field, because both fields register this watcher.
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Update button state
     * In case SSID or password is null or is empty
     * Then disable button
     * Else
     * Enable button
     */
    private void updateButtonState() {
        // Reads both fields fresh each time, so it does not matter which field fired the change.
        String ssid = mSsidView.getText().toString();
        String password = mPasswordView.getText().toString();
        // Disable button if either field is empty
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }
}
