/*
 * Renames an existing camera. Submit checks the name and, when it differs from the camera's
 * current name, sends a change request through the account's camera operator while a progress
 * dialog is shown. The result callbacks are posted to the handler made in the constructor. There,
 * success updates the local camera object and notifies the listener, and failure shows a toast;
 * both close the progress dialog and dismiss this one. Cancel only dismisses.
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evsalor.account.AccountManager;
import com.evsalor.basecomponent.dialog.BaseDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.listener.OnSettingCompleteListener;

public class SettingNameDialog extends BaseDialog {

    private final static String TAG = "SettingNameDialog";

    /**
     * Inclusive bounds on the trimmed name length.
     */
    private final int NAME_MAX_LENGTH = 12;
    private final int NAME_MIN_LENGTH = 3;

    private EditText cameraNameEdt;
    private TextView submitTxv;
    private TextView cancelTxv;
    private SHCamera camera;
    /**
     * Built in the constructor with no Looper given, so it is bound to the constructing thread's
     * Looper, and the request callbacks post their UI work to it.
     */
    private Handler handler;

    private OnSettingCompleteListener onSettingCompleteListener;

    public SettingNameDialog(Context context, SHCamera camera) {
        super(context);
        this.camera = camera;
        handler = new Handler();
    }


    @Override
    protected View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.diglog_name_setting, null);
        cameraNameEdt = (EditText) view.findViewById(R.id.device_name_edt);
        submitTxv = (TextView) view.findViewById(R.id.submit_txv);
        submitTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
        cancelTxv = (TextView) view.findViewById(R.id.cancel_txv);
        cancelTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public BaseDialog setName(final String name) {
        // Does nothing until getView has inflated the field, or when name is null.
        if (cameraNameEdt != null && name != null) {
            cameraNameEdt.setText(name);
            cameraNameEdt.setSelection(name.length());
            cameraNameEdt.requestFocus();
            cameraNameEdt.setFocusable(true);
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return this;
    }

    private void saveName() {
        final String cameraName = cameraNameEdt.getText().toString();
        // The emptiness check uses trimmed text, so a name of only spaces gets the "not empty"
        // message rather than the length message.
        if (cameraName == null || cameraName.trim().equals("")) {
            MyToast.show(context, R.string.text_camera_name_not_empty);
            return;
        }
        // For example, " ab " trims to 2 and is rejected, and a 13-character name is also
        // rejected.
        if (cameraName.trim().length() < NAME_MIN_LENGTH || cameraName.trim().length() > NAME_MAX_LENGTH) {
            MyToast.show(context, R.string.text_camera_name_length_error);
            return;
        }
        // The untrimmed text is compared: an equal name sends no request and leaves the dialog
        // open, while the same name with added spaces counts as new and is sent as typed.
        if (!cameraName.equals(camera.getCamName())) {
            MyProgressDialog.showProgressDialog(context, R.string.action_processing);
            // The remote camera id identifies the camera to the server side.
            AccountManager.getInstance(context).getCameraOperator().changeCameraName(camera.getRemoteCamId(), cameraName, new OnCallback() {
                @Override
                public void onSuccess(Object o) {
                    // Posting moves the UI work onto the handler's thread, whatever thread the
                    // callback arrives on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                            dismiss();
                            camera.getCamName();
                            // The local name changes only after success, so a failed request
                            // leaves the camera object as it was.
                            camera.setCamName(cameraName);
                            // The listener gets no argument; the new name is available from the
                            // camera object.
                            if (onSettingCompleteListener != null) onSettingCompleteListener.onOptionSettingComplete();
                        }
                    });

                }

                @Override
                public void onError(String s) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                            MyToast.show(context, R.string.text_setup_failed);
                            // Failure also closes the dialog, so the user has to reopen it to try
                            // again.
                            dismiss();
                        }
                    });
                }
            });
        }
    }

    public void setOnSettingCompleteListener(OnSettingCompleteListener onSettingCompleteListener) {
        this.onSettingCompleteListener = onSettingCompleteListener;
    }

    @Override
    protected int getDialogStyleId() {
        return R.style.common_dialog_style;
    }

}
