/*
 * Entry screen offering two choices: it inflates its layout, tints the status bar white, and wires
 * one button to open SignUpActivity and the other to open LoginActivity.
 */
package com.evsalor.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.githang.statusbar.StatusBarCompat;
import com.evsalor.account.login.LoginActivity;
import com.evsalor.account.signup.SignUpActivity;
import com.evsalor.basecomponent.activitymanager.BaseActivity;

/**
 * The type Account home activity.
 */
public class AccountHomeActivity extends BaseActivity{

    private Button newUserBtn;
    private Button signInBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views
        // and return null.
        setContentView(R.layout.activity_account_home);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(android.R.color.white),true);
        newUserBtn = findViewById(R.id.new_user_btn);
        signInBtn = findViewById(R.id.sign_in_btn);
        newUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so pressing back from sign-up returns to
                // this screen.
                Intent intent = new Intent(AccountHomeActivity.this,SignUpActivity.class);
                startActivity(intent);
            }
        });
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with sign-up, this screen stays on the back stack beneath the login screen.
                Intent intent = new Intent(AccountHomeActivity.this,LoginActivity.class);
                startActivity(intent);
            }
        });
    }
}
