/*
 * Setup guide screen with two device-type buttons. The v35 button goes to QR code scanning in
 * CustomCaptureActivity, but only once the permissions for request code 104 are granted, either
 * already or after the prompt. The v37 button goes straight to ConnectGuideActivity with
 * SetupQRCodeFlag set to 5. Each path finishes this screen after starting the next one, and a
 * refused permission instead shows a warning dialog and leaves this screen open.
 */
package com.pelnotix.odlive.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.baseutil.PermissionTools;
import com.pelnotix.odlive.R;

public class SetupGuideActivity extends BaseActivity {

    private final String TAG = SetupGuideActivity.class.getSimpleName();

    private ActionBar actionBar;

    private ImageButton backBtn;
    private Button device_type_v35;
    private Button device_type_v37;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_guide);
        backBtn = findViewById(R.id.back_btn);
        device_type_v35 = findViewById(R.id.device_type_v35);
        device_type_v37 = findViewById(R.id.device_type_v37);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        device_type_v35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permissions are already granted, scanning starts at once. Otherwise the
                // request is sent, and onRequestPermissionsResult picks up the answer under the
                // same code 104.
                if (!PermissionTools.checkSelfPermission(SetupGuideActivity.this,
                        104)) {
                    PermissionTools.requestPermissions(SetupGuideActivity.this,
                            104);
                } else {
                    gotoScanQRCodeActivity();
                    finish();
                }
            }
        });
        device_type_v37.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoConnectGuideActivity();
                finish();
            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 104:
                Log.i(TAG, "permissions.CAMERA_REQUEST_CODE");
                // allGranted starts false when grantResults is empty, which is the case for a
                // cancelled request. Otherwise any denied entry clears it. For example, results of
                // GRANTED and DENIED give false and show the warning.
                boolean allGranted = grantResults.length > 0;
                for (int i = 0; i < permissions.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    gotoScanQRCodeActivity();
                    finish();
                } else {
                    // The screen stays open after a refusal, so the user can tap the v35 button
                    // again and get a new prompt.
                    AppDialog.showDialogWarn(this, R.string.permission_is_denied_info);
                }
                break;
            default:
                break;
        }
    }

    private void gotoScanQRCodeActivity() {
        Intent intent = new Intent();
        intent.setClass(SetupGuideActivity.this, CustomCaptureActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoConnectGuideActivity(){
        Intent intent = new Intent();
        // The value 5 is passed to ConnectGuideActivity under the key SetupQRCodeFlag.
        intent.putExtra("SetupQRCodeFlag",
                5);
        intent.setClass(SetupGuideActivity.this, ConnectGuideActivity.class);
        startActivity(intent);
        finish();
    }
}
