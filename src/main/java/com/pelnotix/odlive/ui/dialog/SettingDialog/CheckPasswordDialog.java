/*
 * Asks for a device password in a digit-entry field and compares it with the password passed at
 * construction. When the field reports a finished entry, checkPassword either shows an error and
 * clears the input for another try, or passes the password to the listener and closes the dialog.
 * The views exist only after getView has run.
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evsalor.basecomponent.dialog.BaseDialog;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.listener.OnTextFinishListener;
import com.pelnotix.odlive.ui.customcomponent.PayPwdEditText;

public class CheckPasswordDialog extends BaseDialog {
    private String TAG = CheckPasswordDialog.class.getSimpleName();
    private PayPwdEditText pwdEditText;
    private TextView errorInfoTxv;
    /**
     * Compared with equals, so a match must be exact and case-sensitive.
     */
    private String cameraPassword;
    private OnTextFinishListener onTextFinishListener;

    public CheckPasswordDialog(Context context, String devicePwd) {
        super(context);
        cameraPassword = devicePwd;
    }

    @Override
    protected View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pwd, null);
        pwdEditText = (PayPwdEditText) view.findViewById(R.id.device_password_edt);
        pwdEditText.initStyle(R.drawable.edit_num_bg, 4, 0.5f,
                R.color.guide_pages_hint, R.color.guide_pages_dark, 20);
        pwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                checkPassword(str);
            }
        });
        pwdEditText.setFocus();
        errorInfoTxv = (TextView) view.findViewById(R.id.text_error_info);
        return view;
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    public void setErrorInfo(int infoID) {
        // errorInfoTxv is null until getView inflates the layout; before that this call does
        // nothing.
        if (errorInfoTxv != null) {
            errorInfoTxv.setVisibility(View.VISIBLE);
            errorInfoTxv.setText(infoID);
        }
    }

    private void checkPassword(String password) {
        // Hides any earlier error first, so a correct entry leaves no stale message.
        errorInfoTxv.setVisibility(View.GONE);
        // A null entry and a mismatch are both treated as a wrong password.
        if (password == null || !password.equals(cameraPassword)) {
            this.setErrorInfo(R.string.text_password_error);
            pwdEditText.clearText();
        } else {
            // The listener runs before dismiss, and the dialog closes even when no listener is
            // set.
            if (onTextFinishListener != null) onTextFinishListener.onFinish(password);
            dismiss();
        }
    }

    @Override
    protected int getDialogStyleId() {
        return R.style.common_dialog_style;
    }
}
