/*
 * A login screen that collects an account and password, keeps the sign-in button enabled only
 * while both fields are non-empty, and validates input before calling AccountManager.signIn
 * asynchronously. On success it opens a preview screen resolved by class name at run time and
 * closes itself; on error it shows the message on the UI thread. On creation it pre-fills the
 * account from stored preferences and requests login permissions if they are missing. Links lead
 * to sign-up and password recovery, and an icon toggles whether the password is shown.
 */
package com.evsalor.account.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.evsalor.account.AccountManager;
import com.evsalor.account.InputCheck;
import com.evsalor.account.R;
import com.evsalor.account.setting.RecoverPasswordActivity;
import com.evsalor.account.signup.SignUpActivity;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.PermissionTools;
import com.evsalor.baseutil.perference.BasePreferences;
import com.evsalor.smarthome.engine.OnCallback;

/**
 * The activity is the click listener for sign-up, sign-in and the visibility icon, and the text
 * watcher for both input fields.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    private Button mEmailSignInButton;
    private TextView signUpTxv;
    private ImageButton backBtn;
    private TextView forgotPasswordTxv;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Starts false, so the first tap on the eye icon switches the field to showing plain text.
     */
    private boolean passwordVisible = false;
    private ImageView passwordVisibleImv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        setContentView(R.layout.activity_login);
        // Set up the login form.
        mEmailView = (EditText) findViewById(R.id.email);
        // The same watcher is added to both fields so that any edit re-evaluates the sign-in
        // button.
        mEmailView.addTextChangedListener(this);
        mEmailView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setEmailEditHint();
        mPasswordView = (EditText) findViewById(R.id.password);
        // Done or Go on the password keyboard runs the same login as the button; returning false
        // for other actions leaves their default handling in place.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_ACTION_GO) {
                    attemptLogin(LoginActivity.this);
                    return true;
                }
                return false;
            }
        });
        mPasswordView.addTextChangedListener(this);
        passwordVisibleImv = (ImageView) findViewById(R.id.password_visible_imv);
        passwordVisibleImv.setOnClickListener(this);

        mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(this);

        signUpTxv = (TextView) findViewById(R.id.sign_up_txv);
        signUpTxv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        signUpTxv.getPaint().setAntiAlias(true);
        signUpTxv.setOnClickListener(this);

        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });


        String accountId = BasePreferences.readStringDataByName(this, "SP_ACCOUNT_ID");
        if(accountId != null){
            // setText fires onTextChanged and so updateButtonState, which reads the password field
            // and the button; both are looked up earlier in onCreate, so this must stay after
            // them.
            mEmailView.setText(accountId);
        }

        forgotPasswordTxv = (TextView) findViewById(R.id.forgot_password_txv);
        forgotPasswordTxv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        forgotPasswordTxv.getPaint().setAntiAlias(true);
        forgotPasswordTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RecoverPasswordActivity.class);
                startActivity(intent);
                // Recovery replaces this screen, while sign-up leaves login on the back stack.
                LoginActivity.this.finish();
            }
        });

        //init permission
        if(!PermissionTools.checkLogInSelfPermission(this)){
            PermissionTools.requestLogInPermissions(this);
        }
    }

    private  void setEmailEditHint(){
        String hintStr = getResources().getString(R.string.text_input_email_hint);
        mEmailView.setHint(hintStr);
    }



    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.sign_up_txv) {
            gotoSignUp();
        } else if (viewId == R.id.email_sign_in_button) {
            attemptLogin(this);
        } else if (viewId == R.id.password_visible_imv) {
            setPasswordVisible();
        }
    }

    /**
     * Flips the flag, then swaps the transformation and the icon together so the icon always
     * matches the field's current mode.
     */
    void setPasswordVisible(){
        if(passwordVisible){
            passwordVisible = false;
            mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisibleImv.setImageResource(R.drawable.ic_visibility_off_18dp);
        }else{
            passwordVisible = true;
            mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisibleImv.setImageResource(R.drawable.ic_visibility_18dp);
        }
        String passoword = mPasswordView.getText().toString();
        // After the transformation changes, the cursor is moved to the end, e.g. position 6 for a
        // 6-character password, so typing continues from there.
        if(passoword != null && !passoword.equals("")){
            mPasswordView.setSelection(passoword.length());
        }
    }
    private void gotoSignUp(){
        Intent it = new Intent();
        it.setClass(LoginActivity.this, SignUpActivity.class);
        startActivity(it);
    }
    /**
     * Reads both fields, stops early if checkInput fails, otherwise shows a progress dialog until
     * one of the callbacks closes it.
     */
    private void attemptLogin(BaseActivity activity) {

        String account;
        String password;

        account = mEmailView.getText().toString();
        password = mPasswordView.getText().toString();

        if (!checkInput(account, password)) {
            return;
        }
        MyProgressDialog.showProgressDialog(this, R.string.login);
        AccountManager accountManager = AccountManager.getInstance(this);
        accountManager.signIn(account, password, new OnCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                MyProgressDialog.closeProgressDialog();
                MyToast.show(LoginActivity.this, R.string.text_login_success);
                try {
                    // The target screen is looked up by name at run time; if it cannot be found,
                    // only a log entry is written and this screen still finishes.
                    Intent intent = new Intent(LoginActivity.this, Class.forName("com.pelnotix.odlive.activity.MultiPreivewActivity"));
                    startActivity(intent);
                }catch (ClassNotFoundException e){
                    Log.e(TAG, "can not change to activity of MultiPreviewActivity");
                }
                LoginActivity.this.finish();

            }

            @Override
            public void onError(final String errorMsg) {
                // Dialog and toast work is posted to the UI thread so it runs there whatever
                // thread delivers the error.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.closeProgressDialog();
                        // An error equal to the localized text for code 40002 is shown from the
                        // string resource; any other message is shown as received.
                        if (errorMsg.equals(getString(R.string.http_error_code_40002))) {
                            MyToast.show(LoginActivity.this,
                                    R.string.http_error_code_40002);
                        } else {
                            MyToast.show(LoginActivity.this, errorMsg);
                        }
                    }
                });
            }
        });
    }


    /**
     * The account check comes first and returns false on failure; the password is then rejected if
     * null or blank after trimming.
     */
    public boolean checkInput(String account, String pTxtPassword) {
        boolean ret;

        ret = InputCheck.checkAccount(this, account);
        if (!ret) {
            return false;
        }

        // Stricter than updateButtonState: a password of three spaces enables the button but trims
        // to "" here, so the long toast appears and login does not start.
        if (pTxtPassword == null || pTxtPassword.trim().equals("")) {
            Toast.makeText(this, R.string.tip_password_can_not_be_empty,
                    Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change to either field, so the button state tracks the text as it is
        // typed.
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The button is enabled only when neither field is empty; e.g. an account with an empty
     * password leaves it disabled.
     */
    private void updateButtonState() {
        String account = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            mEmailSignInButton.setEnabled(true);
        } else {
            mEmailSignInButton.setEnabled(false);
        }
    }
}
