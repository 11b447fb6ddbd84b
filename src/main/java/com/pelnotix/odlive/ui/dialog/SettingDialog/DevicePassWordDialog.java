/*
 * Collects a password in the same entry field as the checking dialog but doesn't verify it: each
 * finished entry goes to the listener and the dialog closes. Error text appears only when a caller
 * uses setErrorInfo, which works only after the view is inflated.
 */
package com.pelnotix.odlive.ui.dialog.SettingDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evsalor.basecomponent.dialog.BaseDialog;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.ui.customcomponent.PayPwdEditText;

public class DevicePassWordDialog extends BaseDialog {


    private PayPwdEditText pwdEditText;
    private TextView errorInfoTxv;
    private OnTextFinishListener onTextFinishListener;

    public DevicePassWordDialog(Context context) {
        super(context);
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
                // Nothing is compared here; whatever was typed is forwarded, and any check is up
                // to the listener.
                if (onTextFinishListener != null) onTextFinishListener.onFinish(str);
                // Closes after the listener runs, and also when no listener is set.
                dismiss();
            }
        });
        pwdEditText.setFocus();
        errorInfoTxv = (TextView) view.findViewById(R.id.text_error_info);
        return view;
    }

    /**
     * This is its own type, separate from com.pelnotix.odlive.listener.OnTextFinishListener.
     */
    public interface OnTextFinishListener {
        void onFinish(String str);
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    public void setErrorInfo(int infoID) {
        // Null until getView has run, so an early call is ignored.
        if (errorInfoTxv != null) {
            errorInfoTxv.setVisibility(View.VISIBLE);
            errorInfoTxv.setText(infoID);
        }
    }

    @Override
    protected int getDialogStyleId() {
        return R.style.common_dialog_style;
    }


}
