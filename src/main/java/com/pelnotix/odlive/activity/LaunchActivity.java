/*
 * Runs the launch screen. A start that only brings an existing task forward is dropped. Otherwise
 * the user must agree to privacy policy version "1.3" before anything is initialised. Agreement is
 * kept in the "appData" preferences under "agreeLicenseAgreement" and
 * "agreeLicenseAgreementVersion". Once both match, checkPermission sets the SDK version, enables
 * logging, loads config and hands off to LaunchPresenter.checkSignIn, while declining finishes the
 * activity. A permission result for request code 102 runs the same initialisation when every
 * permission is granted, or shows a quit dialog otherwise.
 */
package com.pelnotix.odlive.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.lannotix.smarthome.SDKInfo;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.interfaces.ILaunchView;
import com.pelnotix.odlive.presenter.LaunchPresenter;
import com.pelnotix.odlive.utils.file.ConfigFile;

public class LaunchActivity extends AppCompatActivity implements ILaunchView {
    private String TAG = LaunchActivity.class.getSimpleName();

    private LaunchPresenter presenter;
    /**
     * Kept so closeLicenseAgreementDialog can dismiss the dialog that showLicenseAgreementDialog
     * built.
     */
    AlertDialog agreementDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Both branches give a non-zero value exactly when the BROUGHT_TO_FRONT bit is set: flags
        // equal to that bit yield the bit itself, and any other flags are masked down to it. Such
        // a start finishes before any layout or presenter exists, so returning to a running task
        // does not repeat the launch flow.
        int isBroughtToFront = getIntent().getFlags() == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT ?
                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT : getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
        if (isBroughtToFront != 0) {
            AppLog.e(TAG, "getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0");
            finish();
            return;
        } else {
            setContentView(R.layout.activity_launch);
        }

        // The presenter must exist before checkLicenseAgreement, because an already agreed policy
        // leads straight to presenter.checkSignIn.
        presenter = new LaunchPresenter(this);
        presenter.setView(this);
        checkLicenseAgreement(LaunchActivity.this);
        // Runs as soon as checkLicenseAgreement returns, which may be while the agreement dialog
        // still waits for an answer, so this load does not depend on agreement.
        SHCamera.loadTUTKLib();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 102 is handled here; results for other codes are ignored.
        if (requestCode == 102) {
            Log.i(TAG, "permissions.ALL_REQUEST_CODE");
            // Starts true, so an empty grantResults array counts as all granted; the first denied
            // entry flips it and stops the scan.
            boolean result = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
            if (result) {
                // Same sequence as checkPermission, in the same order, so config is loaded before
                // sign-in is checked.
                AppInfo.SDK_VERSION = SDKInfo.getInstance().getSDKVersion();
                AppLog.enableAppLog(LaunchActivity.this);
                ConfigFile.getInstance().initCfgInfo(getApplicationContext());
                presenter.checkSignIn();
            }
            else {
                AppDialog.showDialogQuit(this, R.string.permission_is_denied_info);
            }
        }
    }

    /*
     show dialog to ask user agree privacy policy or not, unless the current version was already agreed
     @param context
     */
    public void checkLicenseAgreement(Context context) {
        SharedPreferences settings = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
        boolean isAgreeLicenseAgreement = settings.getBoolean("agreeLicenseAgreement", false);
        AppLog.d(TAG, "showLicenseAgreementDialog isAgreeLicenseAgreement="+isAgreeLicenseAgreement);
        String Version = settings.getString("agreeLicenseAgreementVersion", "");
        AppLog.d(TAG, "showLicenseAgreementDialog Version ="+Version);
        // Both the flag and the version must match: a stored "1.2" with the flag true, or a
        // missing version read as "", shows the dialog again. The version comparison ignores case.
        if(isAgreeLicenseAgreement && "1.3".equalsIgnoreCase(Version)) {
            checkPermission();
        } else {
            showLicenseAgreementDialog(context, "1.3");
        }
    }

    //after the privacy policy is agreed, initialize and check sign in
    public void checkPermission() {
        AppInfo.SDK_VERSION = SDKInfo.getInstance().getSDKVersion();
        AppLog.enableAppLog(LaunchActivity.this);
        ConfigFile.getInstance().initCfgInfo(getApplicationContext());
        presenter.checkSignIn();
    }

    /**
     * Builds a dialog whose text joins three string resources, with the middle one clickable to
     * open PrivacyPolicyActivity; eulaversion is the version saved on agreement.
     */
    public void showLicenseAgreementDialog(Context context, final String eulaversion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View mView = View.inflate(context, R.layout.dialog_privacy_policy, null);
        TextView txv_privacy_policy = (TextView) mView.findViewById(R.id.txv_privacy_policy);
        SpannableString spanStr = new SpannableString(context.getString(R.string.content_privacy_policy_2));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //点击事件处理
                Intent intent = new Intent(LaunchActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        };
        // The span covers the whole second string, so a tap anywhere on it opens the policy
        // screen.
        spanStr.setSpan(clickableSpan, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txv_privacy_policy.setText(R.string.content_privacy_policy_1);
        txv_privacy_policy.append(spanStr);
        txv_privacy_policy.append(context.getString(R.string.content_privacy_policy_3));
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        txv_privacy_policy.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setTitle(R.string.title_privacy_policy);
        builder.setView(mView);
        builder.setPositiveButton(R.string.text_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences settings = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings.edit();
                editor2.putBoolean("agreeLicenseAgreement", true);
                editor2.putString("agreeLicenseAgreementVersion", eulaversion);
                // commit writes synchronously, so the agreement is stored before checkPermission
                // starts sign-in.
                editor2.commit();
                dialog.dismiss();
                checkPermission();
            }
        });
        // Back and outside taps cannot close the dialog, so only the agree or disagree button
        // decides the outcome.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.text_disagree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        agreementDialog = builder.create();
        agreementDialog.show();
    }

    public void closeLicenseAgreementDialog() {
        // The null check and reset make a second call do nothing.
        if(agreementDialog != null) {
            agreementDialog.dismiss();
            agreementDialog = null;
        }
    }
}
