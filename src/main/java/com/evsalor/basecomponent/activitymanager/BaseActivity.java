package com.evsalor.basecomponent.activitymanager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: it registers itself with MActivityManager while it is alive.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        MActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        MActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
