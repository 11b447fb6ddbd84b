/*
 * Shows a dialog that takes the current password and a new one typed twice, checks them, and asks
 * the account layer to change the password. getView inflates the layout and wires submit to commit
 * and cancel to dismiss. commit trims the three fields and runs checkInput, which toasts and stops
 * at the first rule broken. Only when every check passes does it show a progress dialog and call
 * changePassword. On success the dialog closes and a background thread signs in again with the
 * stored account id and the new password; on error the callback's message is toasted and the
 * dialog closes as well.
 */
package com.evsalor.account.info;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evsalor.account.AccountManager;
import com.evsalor.account.R;
import com.evsalor.basecomponent.dialog.BaseDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.perference.BasePreferences;
import com.evsalor.smarthome.engine.OnCallback;

public class ModifyAccountPasswordDialog extends BaseDialog {

    private EditText oldPasswordEdt;
    private EditText newPasswordEdt;
    private EditText againPasswordEdt;
    private TextView submitTxv;
    private TextView cancelTxv;
    private OnSettingCompleteListener onSettingCompleteListener;


    public ModifyAccountPasswordDialog(Context context){
        super(context);
    }
    @Override
    protected int getDialogStyleId() {
        return 0;
    }

    @Override
    protected View getView() {

        View view = LayoutInflater.from(context).inflate(R.layout.diglog_modify_password, null);

        oldPasswordEdt = (EditText) view.findViewById(R.id.old_password_edt);
        newPasswordEdt = (EditText) view.findViewById(R.id.new_password_edt);
        againPasswordEdt = (EditText) view.findViewById(R.id.again_password_edt);
        submitTxv = (TextView) view.findViewById(R.id.submit_txv);
        submitTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        cancelTxv = (TextView) view.findViewById(R.id.cancel_txv);
        cancelTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // toggleSoftInput flips the keyboard each time the view is built: it shows the keyboard if
        // hidden and hides it if shown, rather than forcing one state.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        return view;
    }

    /**
     * Masks all three fields with dots. The fields are assigned only in getView, so this must be
     * called after the view has been built.
     */
    public void setEditTextInvisible(){
        oldPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        againPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void commit() {
        // Trimming means outer spaces neither count toward the 8–16 length nor get sent; "
        // abcd1234  " becomes "abcd1234".
        final String oldPassword = oldPasswordEdt.getText().toString().trim();
        final String againPassword = againPasswordEdt.getText().toString().trim();
        final String newPassword = newPasswordEdt.getText().toString().trim();

        // Nothing reaches the account layer unless every check passes. The progress dialog opened
        // here is closed in both callbacks before the dialog is dismissed.
        if (checkInput(oldPassword, newPassword,againPassword)) {
            MyProgressDialog.showProgressDialog(context, R.string.text_processing);
            AccountManager.getInstance(context).getAccountOperate().changePassword(oldPassword, newPassword, new OnCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    MyProgressDialog.closeProgressDialog();
                    MyToast.show(context,R.string.text_set_success);
                    dismiss();
                    // The fresh sign-in with the new password runs off the UI thread after the
                    // dialog is gone. Both of its callbacks are empty, so neither outcome is shown
                    // to the user.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The account id comes from the shared preference stored under
                            // "SP_ACCOUNT_ID" and is read when the thread runs.
                            String accountId = BasePreferences.readStringDataByName(context, "SP_ACCOUNT_ID");

                            AccountManager.getInstance(context).signIn(accountId, newPassword, new OnCallback<Void>() {
                                @Override
                                public void onSuccess(Void result) {

                                }

                                @Override
                                public void onError(String onError) {

                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onError(String onError) {
                    MyProgressDialog.closeProgressDialog();
                    // The error text from the account layer is shown as-is, instead of a string
                    // resource.
                    MyToast.show(context,onError);
                    dismiss();
                }
            });

        }
    }

    /**
     * The checks run in a fixed order, and only the first failure is toasted: old password empty,
     * then new or repeat empty, then mismatch, then length outside 8–16 inclusive. Example:
     * "abc1234" typed twice is 7 characters, so it passes the first three checks and fails the
     * length check.
     */
    private boolean checkInput(String oldPassword,String newPassword,String againPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            MyToast.show(context, R.string.text_password_can_not_be_empty);
            return false;
        }else if (TextUtils.isEmpty(againPassword) || TextUtils.isEmpty(newPassword)){
            MyToast.show(context, R.string.tip_password_can_not_be_empty);
            return false;
        }else if (!againPassword.equals(newPassword)){

            MyToast.show(context, R.string.text_two_passwords_do_not_match);
            return false;
        }else if(newPassword.length() < 8 || newPassword.length() > 16 || TextUtils.isEmpty(newPassword)){
            MyToast.show(context, R.string.tip_please_input_8_16_password);
            return false;
        }
        return true;
    }

    public void setOnSettingCompleteListener(
            OnSettingCompleteListener onSettingCompleteListener) {
        this.onSettingCompleteListener = onSettingCompleteListener;
    }
}
