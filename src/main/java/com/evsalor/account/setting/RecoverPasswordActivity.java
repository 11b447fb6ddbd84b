/*
 * Runs the password-recovery screen: the user requests a verification code for an email, then
 * enters the code and a new password twice, and submits. getVerifyCode asks AccountManager to send
 * the code and, on success, starts the TimeCount countdown. commit validates through checkInput,
 * calls changePassword, and on success calls attemptLogin, which signs in with the same fields and
 * opens a preview activity located by class name. The shared timeCount field is null until a code
 * request succeeds. Success, back navigation and destruction each cancel it and null it again,
 * while text watchers keep the submit and get-code buttons in step with the fields.
 */
package com.evsalor.account.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.evsalor.account.AccountManager;
import com.evsalor.account.InputCheck;
import com.evsalor.account.R;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.PermissionTools;
import com.evsalor.baseutil.regex.RegexUtils;
import com.evsalor.smarthome.engine.OnCallback;

public class RecoverPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
    private static final String TAG = "RecoverPasswordActivity";
    private ImageButton backBtn;
    private Button submitBtn;
    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private EditText verifyCodeEdit;
    private Button getVerifyCodeBtn;
    private TextView verifyCodeHintTxv;
    private ImageView passwordVisibleImv;
    private ImageView passwordAgainVisibleImv;
    /**
     * Both flags start false, meaning the field is masked; setPasswordVisible and
     * setPasswordAgainVisible flip them and change the field's transformation and icon to match.
     */
    private boolean passwordVisible = false;
    private boolean passwordAgainVisible = false;

    /**
     * Holds the running countdown; it stays null until a verification code has been sent
     * successfully.
     */
    private TimeCount timeCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), false);
        setContentView(R.layout.activity_recover_password);
        initViews();
        // Requests the log-in permissions only when PermissionTools reports they are not already
        // granted.
        if (!PermissionTools.checkLogInSelfPermission(this)) {
            PermissionTools.requestLogInPermissions(this);
        }
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.submit_button);
        submitBtn.setOnClickListener(this);
        emailEdit = (EditText) findViewById(R.id.email);
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailEdit.addTextChangedListener(this);
        this.setEmailEditHint();
        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edt);
        verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        verifyCodeEdit.addTextChangedListener(this);
        passwordEdit = (EditText) findViewById(R.id.password);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.addTextChangedListener(this);
        passwordAgainEdit = (EditText) findViewById(R.id.password_again);
        passwordAgainEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordAgainEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        // Pressing done or go on the last field submits directly, after refreshing the submit
        // button; returning false leaves the editor action unconsumed.
        passwordAgainEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    updateButtonState();
                    commit();
                }
                return false;
            }
        });
        passwordAgainEdit.addTextChangedListener(this);

        passwordVisibleImv = (ImageView) findViewById(R.id.password_visible_imv);
        passwordVisibleImv.setOnClickListener(this);
        passwordAgainVisibleImv = (ImageView) findViewById(R.id.password_again_visible_imv);
        passwordAgainVisibleImv.setOnClickListener(this);
        getVerifyCodeBtn = (Button) this.findViewById(R.id.get_verify_code_btn);
        verifyCodeHintTxv = (TextView) this.findViewById(R.id.verify_code_hint_txv);
        getVerifyCodeBtn.setOnClickListener(this);
        // This second email watcher only recolours the get-code button's background by regex
        // validity; the button stays clickable, and getVerifyCode re-validates with InputCheck. It
        // can refer to getVerifyCodeBtn because that field is assigned a few lines earlier.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(checkEmailCurrent(s.toString())){
                    getVerifyCodeBtn.setBackgroundResource(R.drawable.default_btn);
                }else{
                    getVerifyCodeBtn.setBackgroundResource(R.drawable.default_btn_disabled);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads and trims all four fields, stops if checkInput rejects them, then sends the change
     * request; on success the flow continues into attemptLogin.
     */
    private void commit() {
        String email = emailEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        if (!checkInput(email, verifyCode, passwordAgain, password, true)) {
            return;
        }

        String[] params = email.split("@");
        String emailName = params[0];
        // The dialog stays up until one of the two callbacks below closes it.
        MyProgressDialog.showProgressDialog(this, R.string.text_signup);
        AccountManager.getInstance(this).changePassword(email, password, emailName, verifyCode, new OnCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                MyProgressDialog.closeProgressDialog();
                MyToast.show(RecoverPasswordActivity.this, R.string.text_set_success);
                // CountDownTimer.cancel does not run onFinish, so it is called by hand to hide the
                // countdown hint and show the get-code button again.
                if (timeCount != null) {
                    timeCount.cancel();
                    timeCount.onFinish();
                    timeCount = null;
                }
                attemptLogin(RecoverPasswordActivity.this);
            }

            @Override
            public void onError(final String errorMsg) {
                MyProgressDialog.closeProgressDialog();
                // Only the localized network-abnormal message is passed through; any other error
                // is reported as a wrong verification code.
                if (errorMsg.equals(getString(R.string.text_network_abnormal))) {
                    MyToast.show(RecoverPasswordActivity.this, R.string.text_network_abnormal);
                } else {
                    MyToast.show(RecoverPasswordActivity.this, R.string.tip_verify_code_wrong);
                }
            }
        });
    }


    private void setEmailEditHint() {
        emailEdit.setHint(R.string.text_input_email_hint);
    }

    /**
     * Signs in with the email and password still in the fields. Both are trimmed here, as in
     * commit(). On success it opens the preview activity.
     */
    private void attemptLogin(BaseActivity baseActivity) {
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        // The fields are read and validated again here, so text edited after commit is what gets
        // used for sign-in.
        if (!checkInput(email, verifyCode, passwordAgain, password, true)) {
            return;
        }

        MyProgressDialog.showProgressDialog(this, R.string.login);

        AccountManager.getInstance(this).signIn(email, password, new OnCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                MyProgressDialog.closeProgressDialog();
                try {
                    // The target activity is looked up by name at run time; if the class is not
                    // present, the error is only logged and this screen stays open.
                    Intent intent = new Intent(RecoverPasswordActivity.this, Class.forName("com.pelnotix.odlive.activity.MultiPreivewActivity"));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "can not change to activity of MultiPreviewActivity");
                }
            }

            @Override
            public void onError(final String errorMsg) {
                // The error path switches to the UI thread before touching the dialog and toasts,
                // whereas onSuccess works on whatever thread calls it.
                RecoverPasswordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.closeProgressDialog();
                        if (errorMsg.equals(getString(R.string.text_network_abnormal))) {
                            MyToast.show(RecoverPasswordActivity.this, R.string.text_network_abnormal);
                        } else {
                            // Unlike commit, any other sign-in error text is shown to the user
                            // verbatim.
                            MyToast.show(RecoverPasswordActivity.this, errorMsg);
                        }
                    }
                });

            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which shows exactly one toast: code
     * empty, code not 6 characters, a password empty, passwords differ, then length outside 8 to
     * 16. For example, code "12345" fails as invalid, and equal passwords of 8 characters pass
     * while 17 fail. The length test uses passwordAgain, which equals password by that point. With
     * toast false it returns false at once.
     */
    private boolean checkInput( String account, String verifyCode, String passwordAgain, String password, boolean toast) {
        if (!toast)
            return false;
        // An account rejected by InputCheck returns false here without any toast from this method.
        if (!InputCheck.checkAccount(this, account)) {
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            MyToast.show(this,R.string.tip_verify_code_can_not_be_empty);
        } else if (verifyCode.length() != 6) {
            MyToast.show(this,R.string.tip_verify_code_invalid);
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
            MyToast.show(this,R.string.tip_password_can_not_be_empty);
        } else if (!password.equals(passwordAgain)) {
            MyToast.show(this, R.string.text_two_passwords_do_not_match);
        } else if (passwordAgain.length() < 8 || passwordAgain.length() > 16) {
            MyToast.show(this, R.string.tip_please_input_8_16_password);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Empty input is rejected before the regex is tried; otherwise the result is exactly
     * RegexUtils.checkEmail.
     */
    private boolean checkEmailCurrent(String email) {
        if(TextUtils.isEmpty(email)){
            return false;
        }
        if (RegexUtils.checkEmail(email)) {
            return true;
        }
        return false;
    }

    /**
     * Submit is enabled only when the email and both password fields are non-empty after trimming;
     * the verification code is not considered here and is checked only in checkInput.
     */
    private void updateButtonState() {
        String email = emailEdit.getText().toString().trim();
        String password = passwordAgainEdit.getText().toString().trim();
        String passwordAgain = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
            submitBtn.setEnabled(false);
        } else {
            submitBtn.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels without calling onFinish, so no further ticks reach the views once the activity
        // is being destroyed.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same reset as after a successful change: stop the countdown, restore the get-code
        // button, and drop the timer.
        if(timeCount != null){
            timeCount.cancel();
            timeCount.onFinish();
            timeCount = null;
        }
        finish();
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        // The on-screen back button repeats the back-press reset and then finishes the activity.
        if (v.getId() == R.id.back_btn) {
            if(timeCount != null){
                timeCount.cancel();
                timeCount.onFinish();
                timeCount = null;
            }
            finish();
        } else if (v.getId() == R.id.submit_button) {
            commit();
        } else if (v.getId() == R.id.password_visible_imv) {
            setPasswordVisible();
        } else if (v.getId() == R.id.password_again_visible_imv) {
            setPasswordAgainVisible();
        }else if(v.getId() == R.id.get_verify_code_btn){
            getVerifyCode();
        }else if(v.getId() == R.id.sign_up_txv){
            finish();
        }
    }

    /**
     * HideReturnsTransformationMethod shows the text in plain form and
     * PasswordTransformationMethod masks it again. Changing the method moves the cursor, so it is
     * put back at the end, but only when the text is non-empty and passes
     * InputCheck.checkPassword.
     */
    void setPasswordVisible() {
        if (passwordVisible) {
            passwordVisible = false;
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisibleImv.setImageResource(R.drawable.ic_visibility_off_18dp);
        } else {
            passwordVisible = true;
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisibleImv.setImageResource(R.drawable.ic_visibility_18dp);
        }
        String password = passwordEdit.getText().toString();
        if (password != null && !password.equals("") && InputCheck.checkPassword(this, password)) {
            passwordEdit.setSelection(password.length());
        }
    }
    void setPasswordAgainVisible(){
        if (passwordAgainVisible) {
            passwordAgainVisible = false;
            passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordAgainVisibleImv.setImageResource(R.drawable.ic_visibility_off_18dp);
        } else {
            passwordAgainVisible = true;
            passwordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordAgainVisibleImv.setImageResource(R.drawable.ic_visibility_18dp);
        }
        String password = passwordAgainEdit.getText().toString();
        if (password != null && !password.equals("") && InputCheck.checkPassword(this, password)) {
            passwordAgainEdit.setSelection(password.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any keystroke in the email, code or either password field re-evaluates whether submit is
        // enabled.
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Validates the trimmed email, asks for a password-reset code, and on success starts a
     * five-minute countdown ticking every second (5 * 60 * 1000 = 300000 ms).
     */
    void getVerifyCode(){
        final String accountId = emailEdit.getText().toString().trim();
        if(!InputCheck.checkAccount(this, accountId)){
            return ;
        }
        MyProgressDialog.showProgressDialog(this);
        AccountManager.getInstance(this).getVerifyCodeForPassword(accountId, new OnCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                MyProgressDialog.closeProgressDialog();
                RegexUtils.checkMobile02(accountId);
                // Because each tick hides the get-code button, a new request is possible only
                // after the countdown finishes or is reset.
                timeCount = new TimeCount(5 * 60 * 1000, 1000);    //5 minutes
                timeCount.start();
            }

            @Override
            public void onError(String error) {
                MyProgressDialog.closeProgressDialog();
                // The server's error text is shown as it is, with no mapping to local strings.
                MyToast.show(RecoverPasswordActivity.this, error);
            }
        });
    }


    /**
     * Drives the resend lock: while it runs, the get-code button is hidden and the hint shows the
     * remaining seconds; when it finishes, the button comes back.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getVerifyCodeBtn.setVisibility(View.GONE);
            verifyCodeHintTxv.setVisibility(View.VISIBLE);
            String time = getResources().getString(R.string.text_get_it_again_after);
            // The "$1$" marker in the localized string becomes whole seconds left, rounded down by
            // integer division; 299500 ms gives "299".
            time = time.replace("$1$", String.valueOf(millisUntilFinished / 1000));
            verifyCodeHintTxv.setText(time);
        }

        @Override
        public void onFinish() {
            verifyCodeHintTxv.setVisibility(View.GONE);
            getVerifyCodeBtn.setVisibility(View.VISIBLE);
            // Clearing the text leaves no stale count behind if the hint is shown again by a later
            // countdown.
            verifyCodeHintTxv.setText("");
        }

    }
}
