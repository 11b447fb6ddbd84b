/*
 * Shows a camera share invitation that arrives as JSON text from a QR code in the launching
 * intent, and lets the user accept or reject it. onCreate parses that text into a ShareQrCode
 * field, which acceptInvitation and subscribe later read. Accepting opens a name dialog; a
 * non-empty name goes to subscribe, which sends the camera id, invitation code and name through
 * the account's camera operator. On success it requests push mapping for the new camera's id, sets
 * result code 203, opens the preview screen and finishes. Rejecting or pressing back only finishes
 * the screen.
 */
package com.pelnotix.odlive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannotix.smarthome.am.entity.Camera;
import com.evsalor.account.AccountManager;
import com.evsalor.account.share.ShareQrCode;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.basecomponent.utils.ClickUtils;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushCallback;
import com.evsalor.baseutil.push.PushManager;
import com.evsalor.smarthome.engine.OnCallback;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.ui.dialog.SettingDialog.InitCameraNameDialog;

public class ShareInvitationWithCodeActivity extends BaseActivity {
    private String TAG = ShareInvitationWithCodeActivity.class.getSimpleName();
    private Button acceptInvitationBtn;
    private Button rejectInvitationBtn;
    private ImageButton backBtn;
    private TextView shareAccountNameTxv;
    private TextView subscribeTipsTxv;
    private String qrString;
    /**
     * Set once in onCreate and read on accept; it stays null when the extra is absent or is not
     * valid JSON for ShareQrCode.
     */
    private ShareQrCode shareQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_invitation_with_code);
        acceptInvitationBtn = findViewById(R.id.accept_invitation_button);
        rejectInvitationBtn = findViewById(R.id.reject_invitation_button);
        backBtn = findViewById(R.id.back_btn);
        acceptInvitationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so that two name dialogs, and two subscribe requests,
                // are not started from one press.
                if (!ClickUtils.isFastDoubleClick(v)) {
                    acceptInvitation();
                }
            }
        });
        rejectInvitationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectInvitation();
            }
        });
        shareAccountNameTxv = findViewById(R.id.share_account_name);
        subscribeTipsTxv = findViewById(R.id.subscribe_tips);
        // A missing "shareQrCodeString" key leaves qrString null, so nothing is parsed and
        // accepting later does nothing.
        qrString = getIntent().getExtras().getString("shareQrCodeString");
        if (qrString != null) {
            shareQrCode = getShareQrCode(qrString);
        }
        // When parsing failed, the account name label keeps whatever text the layout gives it.
        if (shareQrCode != null) {
            shareAccountNameTxv.setText(shareQrCode.getAccountName());
        }
        // String.replace swaps every literal "$1" in the tips text for "7".
        subscribeTipsTxv.setText(getString(R.string.text_subscribe_tips).replace("$1", String.valueOf(7)));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void rejectInvitation() {
        finish();
    }

    private void acceptInvitation() {
        // Without a parsed code there is no camera id or invitation code to send, so the tap is
        // ignored.
        if (shareQrCode == null) {
            return;
        }
        shareQrCode.getAccountName();

        InitCameraNameDialog dialog = new InitCameraNameDialog(this);
        // The dialog opens with an empty name, so the user has to type one.
        dialog.setName("");
        dialog.setOnSettingCompleteListener(new InitCameraNameDialog.OnSettingCompleteListener() {
            @Override
            public void onOptionSettingComplete(String cameraNameVal) {
                // The progress dialog opens before the name is checked; a null or empty name
                // closes it again and shows a toast, so only a non-empty name reaches subscribe.
                MyProgressDialog.showProgressDialog(ShareInvitationWithCodeActivity.this, R.string.wait);
                if (cameraNameVal != null && !cameraNameVal.equals("")) {
                    subscribe(cameraNameVal);
                } else {
                    MyProgressDialog.closeProgressDialog();
                    MyToast.show(ShareInvitationWithCodeActivity.this, R.string.text_camera_name_not_empty);
                }
            }
        });
        dialog.show();
    }

    private void subscribe(String cameraName) {
        AccountManager.getInstance(this)
                .getCameraOperator()
                .subscribeFromInvitationCode(shareQrCode.getCameraId(), shareQrCode.getInvitationCode(), cameraName, new OnCallback<Camera>() {
                    @Override
                    public void onSuccess(Camera camera) {
                        MyToast.show(ShareInvitationWithCodeActivity.this, R.string.text_add_success);
                        // The id of the camera returned by the server is the key used for push
                        // mapping.
                        String uuid = camera.getId();
                        // The progress dialog is closed before the screen finishes below, which
                        // does not wait for push mapping to answer.
                        PushManager.getInstance().mapping(uuid, new PushCallback() {
                            @Override
                            public void onSuccess() {
                                MyProgressDialog.closeProgressDialog();
                            }

                            @Override
                            public void onError(int i) {
                                MyProgressDialog.closeProgressDialog();
                                AppLog.e(TAG, "mapping error: " + i);
                            }
                        });
                        Intent intent = new Intent(ShareInvitationWithCodeActivity.this, MultiPreivewActivity.class);
                        intent.putExtra("isNeedRefresh", true);
                        // The same intent serves as the result data, with isNeedRefresh set to
                        // true, and as the launch intent for the preview screen.
                        setResult(203, intent);
                        startActivity(intent);
                        MyProgressDialog.closeProgressDialog();
                        finish();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The operator's error text is shown to the user as is, and the screen
                        // stays open so the user can try again.
                        MyProgressDialog.closeProgressDialog();
                        MyToast.show(ShareInvitationWithCodeActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Any exception thrown while Gson parses the string is caught, and null is returned instead.
     */
    ShareQrCode getShareQrCode(String qrCodeString) {
        ShareQrCode shareQrCode = null;
        Gson gson = new Gson();
        try {
            shareQrCode = gson.fromJson(qrCodeString, ShareQrCode.class);
        } catch (Exception e) {
            // malformed QR content yields null
        }
        return shareQrCode;
    }
}
