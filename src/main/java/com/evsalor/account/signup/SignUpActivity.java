/*
 * Drives an email sign-up screen where the user requests a verification code, waits out a
 * five-minute resend countdown, enters the code and a password twice, and submits. Text watchers
 * keep the submit button and the code button's look in step with the fields, and commit validates
 * everything before calling AccountManager.signUp. On success the same email and password go to
 * signIn, and an activity named by a string is opened. The timeCount field is shared by these
 * paths, and each exit route cancels it, resets the code UI through onFinish, and nulls it.
 */
package com.evsalor.account.signup;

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
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.lannotix.smarthome.am.entity.Account;
import com.evsalor.account.AccountManager;
import com.evsalor.account.InputCheck;
import com.evsalor.account.R;
import com.evsalor.account.login.LoginActivity;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.PermissionTools;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.regex.RegexUtils;
import com.evsalor.smarthome.engine.OnCallback;

/**
 * Acts as its own click listener for every tappable view and as the text watcher for the code and
 * both password fields, so one onClick and one onTextChanged serve several views.
 */
public class SignUpActivity extends BaseActivity
        implements View.OnClickListener, TextWatcher {
    private static final String TAG = "SignupActivity";

    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private ImageButton backBtn;
    private Button signUpBtn;
    private ImageView passwordVisibleImv;
    private ImageView passwordAgainVisibleImv;
    /**
     * Tracks whether the first password field currently shows plain text; it starts false, meaning
     * masked, and only setPasswordVisible flips it.
     */
    private boolean passwordVisible = false;
    private boolean passwordAgainVisible = false;
    private EditText verifyCodeEdit;
    private Button getVerifyCodeBtn;
    /**
     * Running resend countdown, or null when none runs; it is created only after a code request
     * succeeds and is cleared by sign-up success, back, and the switch to login.
     */
    private TimeCount timeCount;
    private TextView verifyCodeHintTxv;
    private TextView signinTxv;
    private TextView termsTxv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),true);
        setContentView(R.layout.activity_sign_up);
        initViews();

        // Requests the login permissions only when PermissionTools reports them missing.
        if (!PermissionTools.checkLogInSelfPermission(this)) {
            // request permission
            PermissionTools.requestLogInPermissions(this);
        }
    }

    private void initViews() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        signUpBtn = findViewById(R.id.submit_button);
        signUpBtn.setOnClickListener(this);
        emailEdit = findViewById(R.id.email);
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The email field gets its own watcher instead of this activity, so typing an address only
        // restyles the code button and does not re-evaluate the submit button.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the background changes and the button stays clickable, so getVerifyCode has
                // to re-validate the address itself.
                if (checkEmailCurrent(s.toString())) {
                    getVerifyCodeBtn.setBackgroundResource(R.drawable.default_btn);
                } else {
                    getVerifyCodeBtn.setBackgroundResource(R.drawable.default_btn_disabled);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setEmailEditHint();
        verifyCodeEdit = findViewById(R.id.verify_code_edt);
        verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The code and both password fields share the activity's watcher, which calls
        // updateButtonState on every change.
        verifyCodeEdit.addTextChangedListener(this);

        passwordEdit = findViewById(R.id.password);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.addTextChangedListener(this);

        passwordAgainEdit = findViewById(R.id.password_again);
        passwordAgainEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The second call replaces the first, so the keyboard shows GO; the listener below still
        // accepts DONE as well.
        passwordAgainEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordAgainEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    updateButtonState();
                    commit();
                }
                // Returning false lets the default handling for the action still run after commit.
                return false;
            }

        });
        passwordAgainEdit.addTextChangedListener(this);

        passwordVisibleImv = findViewById(R.id.password_visible_imv);
        passwordVisibleImv.setOnClickListener(this);
        passwordAgainVisibleImv = findViewById(R.id.password_again_visible_imv);
        passwordAgainVisibleImv.setOnClickListener(this);

        // The email watcher above reads this field, but it first fires on a text change, which
        // comes after initViews has bound it.
        getVerifyCodeBtn = findViewById(R.id.get_verify_code_btn);
        getVerifyCodeBtn.setOnClickListener(this);

        signinTxv = findViewById(R.id.sign_up_txv);
        signinTxv.getPaint().setFlags(8);
        signinTxv.getPaint().setAntiAlias(true);
        termsTxv = findViewById(R.id.terms_txv);
        termsTxv.getPaint().setFlags(8);
        termsTxv.getPaint().setAntiAlias(true);
        termsTxv.setOnClickListener(this);
        signinTxv.setOnClickListener(this);
        verifyCodeHintTxv = findViewById(R.id.verify_code_hint_txv);
    }

    private void setEmailEditHint() {
        emailEdit.setHint(R.string.text_input_email_hint);
    }

    /**
     * Reads and trims all four fields, validates them in one pass, then signs up with the local
     * part of the email as the user name; the progress dialog opened before the call is closed in
     * both callbacks.
     */
    private void commit() {
        String email = emailEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        // Passed as true, so the first guard in checkInput never rejects from this path.
        boolean allowClick = true;
        if (checkInput(email, verifyCode, passwordAgain, password, allowClick)) {
            String[] strArray = email.split("@");
            String userName = strArray[0];
            MyProgressDialog.showProgressDialog(this, R.string.text_signup);
            AccountManager.getInstance(this).signUp(email, password, userName, verifyCode, new OnCallback<Account>() {
                @Override
                public void onSuccess(Account account) {
                    MyProgressDialog.closeProgressDialog();
                    MyToast.show(SignUpActivity.this, R.string.text_signup_success);
                    // A finished sign-up ends any resend countdown; cancel stops ticks without
                    // calling onFinish, so onFinish is called directly to hide the hint and show
                    // the code button again.
                    if (timeCount != null) {
                        timeCount.cancel();
                        timeCount.onFinish();
                        timeCount = null;
                    }
                    // Logs straight in with whatever is still in the email and password fields.
                    attemptLogin(SignUpActivity.this);
                }

                @Override
                public void onError(String errorMsg) {
                    AppLog.d(TAG, "signUp errorMsg :" + errorMsg);
                    MyProgressDialog.closeProgressDialog();
                    MyToast.show(SignUpActivity.this, errorMsg);
                }
            });
        }
    }

    /**
     * Second half of sign-up: validates email and password with the two-argument checkInput, then
     * calls signIn and leaves this screen on success.
     */
    private void attemptLogin(BaseActivity context) {
        String phone = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (checkInput(phone, password)) {
            MyProgressDialog.showProgressDialog(SignUpActivity.this, R.string.login);
            AccountManager.getInstance(SignUpActivity.this).signIn(phone, password, new OnCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    MyProgressDialog.closeProgressDialog();
                    try {
                        // The target class is loaded by name at run time; if it cannot be found
                        // the error is only logged and the activity still finishes below.
                        Intent loginIntent = new Intent(SignUpActivity.this, Class.forName("com.pelnotix.odlive.activity.MultiPreivewActivity"));
                        startActivity(loginIntent);
                    } catch (ClassNotFoundException e) {
                        Log.e(TAG, "can not change to activity of MultiPreviewActivity");
                    }
                    SignUpActivity.this.finish();
                }

                @Override
                public void onError(final String errorMsg) {
                    // Dialog and toast work is posted to the UI thread, so it does not matter
                    // which thread delivers this callback.
                    SignUpActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                            // The network-failure message is shown from its resource, and any
                            // other message is shown as given.
                            if (errorMsg.equals(getString(R.string.text_network_abnormal))) {
                                MyToast.show(SignUpActivity.this, R.string.text_network_abnormal);
                            } else {
                                MyToast.show(SignUpActivity.this, errorMsg);
                            }
                        }
                    });
                }

            });
        }
    }

    /**
     * Login-time check: the account must pass InputCheck, which returns false here without a toast
     * of its own from this method, then the password must be non-blank, otherwise a long toast is
     * shown.
     */
    private boolean checkInput(String phone, String password) {
        if (!InputCheck.checkAccount(this, phone)) {
            return false;
        }
        if (password == null || password.trim().equals("")) {
            Toast.makeText(this, R.string.tip_password_can_not_be_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Checks in a fixed order and toasts only the first failure: account, code present, code
     * exactly 6 characters, both passwords present, passwords equal, length 8 to 16. Example: code
     * 12345 fails on length; the pair abcdefgh and abcdefgh passes, while a matching 17-character
     * pair fails.
     */
    private boolean checkInput(String email, String verifyCode, String passwordAgain, String password, boolean allowBtnClick) {
        if (!allowBtnClick) {
            return false;
        }

        if (!InputCheck.checkAccount(this, email)) {
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            MyToast.show(this, R.string.tip_verify_code_can_not_be_empty);
        } else if (verifyCode.length() != 6) {
            MyToast.show(this, R.string.tip_verify_code_invalid);
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
            MyToast.show(this, R.string.tip_password_can_not_be_empty);
        } else {
            if (!password.equals(passwordAgain)) {
                MyToast.show(this, R.string.text_two_passwords_do_not_match);
            } else if (passwordAgain.length() < 8 || passwordAgain.length() > 16) {
                MyToast.show(this, R.string.tip_please_input_8_16_password);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a non-empty string that RegexUtils accepts as an email; empty input is
     * rejected before the regex runs.
     */
    private boolean checkEmailCurrent(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else if (RegexUtils.checkEmail(email)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enables submit when the email and both passwords are non-blank after trimming; the code
     * field is not considered, so a missing code is caught later by checkInput.
     */
    private void updateButtonState() {
        String email = emailEdit.getText().toString().trim();
        String passwordAgain = passwordAgainEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(passwordAgain) || TextUtils.isEmpty(password)) {
            signUpBtn.setEnabled(false);
        } else {
            signUpBtn.setEnabled(true);
        }

    }

    @Override
    public void onBackPressed() {
        // The countdown is stopped and its UI reset before leaving, so no further ticks run for
        // this screen.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount.onFinish();
            timeCount = null;
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each registered clickable view has one branch; an unmatched id does nothing.
        int i = v.getId();
        if (i == R.id.back_btn) {
            if (timeCount != null) {
                timeCount.cancel();
                timeCount.onFinish();
                timeCount = null;
            }
            finish();
        } else if (i == R.id.submit_button) {
            commit();
        } else if (i == R.id.password_visible_imv) {
            setPasswordVisible();
        } else if (i == R.id.password_again_visible_imv) {
            setPasswordAgainVisible();
        } else if (i == R.id.get_verify_code_btn) {
            getVerifyCode();
        } else if (i == R.id.sign_up_txv) {
            // Leaving for the login screen clears the countdown the same way the back paths do.
            if (timeCount != null) {
                timeCount.cancel();
                timeCount.onFinish();
                timeCount = null;
            }
            startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
            finish();
        } else if (i == R.id.terms_txv) {
            Intent intent_terms;
            try {
                // Like the post-login target, the terms screen is resolved by class name; a
                // missing class only prints the stack trace and this screen stays open.
                intent_terms = new Intent(SignUpActivity.this, Class.forName("com.pelnotix.odlive.activity.PrivacyPolicyActivity"));
                startActivity(intent_terms);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates the address again, because the email watcher only restyles the code button, then
     * requests a code and starts the resend countdown once the request succeeds.
     */
    void getVerifyCode() {

        final String accountId = emailEdit.getText().toString().trim();
        if (!InputCheck.checkAccount(this, accountId)) {
            return;
        } else {
            MyProgressDialog.showProgressDialog(this);
            AccountManager.getInstance(this).getVerifyCodeForEmail(accountId, new OnCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    MyProgressDialog.closeProgressDialog();
                    RegexUtils.checkMobile02(accountId);
                    // 5 * 60 * 1000 = 300000 ms in total with a tick every 1000 ms; assigning a
                    // new timer drops the reference to any earlier one.
                    timeCount = new TimeCount(5 * 60 * 1000, 1000);
                    timeCount.start();
                }

                @Override
                public void onError(String errorMsg) {
                    MyProgressDialog.closeProgressDialog();
                    MyToast.show(SignUpActivity.this, errorMsg);
                }
            });
        }
    }

    /**
     * show password or not
     */
    void setPasswordVisible() {
        // Toggles between masked and plain text and swaps the icon to match, keeping the flag
        // equal to what is shown.
        if (passwordVisible) {
            passwordVisible = false;
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisibleImv.setImageResource(R.drawable.ic_visibility_off_18dp);
        } else {
            passwordVisible = true;
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisibleImv.setImageResource(R.drawable.ic_visibility_18dp);
        }
        // Puts the cursor back at the end after the transformation change, but only when there is
        // text to select.
        String pwd = passwordEdit.getText().toString();
        if (pwd != null && !pwd.equals("")) {
            passwordEdit.setSelection(pwd.length());
        }
    }

    /**
     * show password again or not
     */
    void setPasswordAgainVisible() {
        // Same toggle as setPasswordVisible, applied to the confirmation field with its own flag
        // and icon.
        if (passwordAgainVisible) {
            passwordAgainVisible = false;
            passwordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordAgainVisibleImv.setImageResource(R.drawable.ic_visibility_off_18dp);
        } else {
            passwordAgainVisible = true;
            passwordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordAgainVisibleImv.setImageResource(R.drawable.ic_visibility_18dp);
        }
        String pwd = passwordAgainEdit.getText().toString();
        if (pwd != null && !pwd.equals("")) {
            passwordAgainEdit.setSelection(pwd.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * update button state
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Drives the resend cooldown: while ticking, the code button is hidden and the hint shows
     * whole seconds left; onFinish restores the button and is also called by hand after cancel.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // shows the remaining seconds until a new verify code can be requested
        @Override
        public void onTick(long millisUntilFinished) {
            getVerifyCodeBtn.setVisibility(View.GONE);
            verifyCodeHintTxv.setVisibility(View.VISIBLE);
            // Replaces the $1$ marker in the resource string with the seconds left; integer
            // division truncates, so 299500 ms shows 299.
            String hintString = getResources().getString(R.string.text_get_it_again_after).replace("$1$", String.valueOf((millisUntilFinished / 1000)));
            verifyCodeHintTxv.setText(hintString);
        }

        @Override
        public void onFinish() {
            // The hint is hidden and its text cleared, so nothing from this countdown is left in
            // it once the code button is back.
            verifyCodeHintTxv.setVisibility(View.GONE);
            getVerifyCodeBtn.setVisibility(View.VISIBLE);
            verifyCodeHintTxv.setText("");
        }
    }

}
