/*
 * Account settings screen: shows the user's name and portrait, lets the user change nickname,
 * portrait and password, sign out, open the public-account and sharing screens, and toggle
 * background wakeup. The wakeup switch is kept in step with a UserExtensionsInfo held in
 * cacheInfo, fetched from UserExtensionsOperator at creation and updated and uploaded on each tap;
 * that operator can answer from worker threads, so its results reach the views through
 * runOnUiThread. accountOperator is assigned in onResume via initView, so the handlers and
 * onActivityResult that use it depend on onResume having run once. A new portrait is picked in
 * PortraitSettingActivity and applied in onActivityResult.
 */
package com.evsalor.account.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lannotix.smarthome.am.entity.Account;
import com.evsalor.account.AccountHomeActivity;
import com.evsalor.account.AccountManager;
import com.evsalor.account.IAccountOperator;
import com.evsalor.account.R;
import com.evsalor.account.setting.PortraitSettingActivity;
import com.evsalor.account.share.MySharingActivity;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.imageloader.ImageLoaderConfig;
import com.evsalor.baseutil.imageloader.ImageLoaderUtil;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;

import java.io.File;

public class AccountActivity extends BaseActivity
{
    private final String TAG = AccountActivity.class.getSimpleName();
    private Activity activity;
    private TextView signOutBtn;
    private RelativeLayout avatarLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout wechatBtn;
    private RelativeLayout myShareLayout;
    private ImageButton backBtn;
    private ImageView avatarImv;
    private TextView userNameTvx;
    private RelativeLayout faceInfoLayout;
    private TextView wakeupWarningTxv;
    private Switch wakeupSwitch;
    private IAccountOperator accountOperator;
    /**
     * Request code for the portrait picker; onActivityResult acts only on a result carrying this
     * code together with RESULT_OK.
     */
    private final int HEADVIEWSETTING = 201;
    /**
     * Local copy of the user's extensions record, null until the first fetch returns or the switch
     * is first tapped. It can be the very object cached inside UserExtensionsOperator, so changing
     * its bgWakeup changes that cache as well, even before an upload finishes.
     */
    private UserExtensionsInfo cacheInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        activity = this;

        signOutBtn = (TextView) findViewById(R.id.exit_account_btn);

        signOutBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppDialog.showDialogHint(AccountActivity.this,R.string.text_sure_exit_account, new AppDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onSure() {
                        // Portrait and nickname caches are cleared before logout is requested, so
                        // they are gone even if logout then fails.
                        MyProgressDialog.showProgressDialog(AccountActivity.this);
                        AccountManager accountManager = AccountManager.getInstance(AccountActivity.this);
                        //clear portrait cache
                        accountOperator.clearPortrait();
                        //clear nickname cache
                        accountOperator.clearNickname();
                        accountManager.logout(AccountActivity.this, new OnCallback(){

                            @Override
                            public void onSuccess(Object returnValue)
                            {
                                // After logout, camera connections, mappings and state plus
                                // message-center data are dropped, every other activity is
                                // finished, and the home screen is launched before this one
                                // finishes, leaving AccountHomeActivity as the remaining screen.
                                MyProgressDialog.closeProgressDialog();
                                CameraManager.getInstance().exitAll();
                                CameraManager.getInstance().unmappingAllCamera();
                                CameraManager.getInstance().clear();
                                MessageCenterManager.getInstance(AccountActivity.this).clear();
                                MActivityManager.getInstance().finishAllActivityExceptOne(AccountActivity.class);
                                Intent intent = new Intent(AccountActivity.this, AccountHomeActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onError(String errorMsg) {

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
        avatarLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d(TAG, "onClick: mstest avatar");
                Intent intent = new Intent();
                intent.setClass(AccountActivity.this, PortraitSettingActivity.class);
                // The picked portrait comes back through onActivityResult under HEADVIEWSETTING.
                startActivityForResult(intent, HEADVIEWSETTING);

            }
        });

        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getIntent();
                // Reports RESULT_OK to the activity that started this one before closing.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        nicknameLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        avatarImv = (ImageView) findViewById(R.id.user_avatar_imv);
        userNameTvx = (TextView) findViewById(R.id.nicknameTxv);

        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        // The dialog saves the new nickname itself; on success it calls back here, and
        // updateNickname re-reads the name from the account operator to refresh the label.
        nicknameLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ModifyAccountNicknameDialog dialog = new ModifyAccountNicknameDialog(AccountActivity.this);
                dialog.show();
                dialog.setOnSettingCompleteListener(new OnSettingCompleteListener(){

                    @Override
                    public void onOptionSettingComplete()
                    {
                        Log.d(TAG, "onOptionSettingComplete: ");
                        updateNickname();//update account nickname
                    }
                });
            }
        });

        passwordLayout = (RelativeLayout) findViewById(R.id.password_layout);
        passwordLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ModifyAccountPasswordDialog dialog = new ModifyAccountPasswordDialog(AccountActivity.this);
                dialog.show();
                dialog.setEditTextInvisible();
                dialog.setOnSettingCompleteListener(new OnSettingCompleteListener(){

                    @Override
                    public void onOptionSettingComplete()
                    {
                    }
                });
            }
        });

        wechatBtn = (RelativeLayout) findViewById(R.id.open_wechat_service_layout);
        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: wechatBtn");
                Intent intent = new Intent();
                intent.setClass(AccountActivity.this, WechatPublicAccountActivity.class);
                startActivity(intent);
            }
        });

        faceInfoLayout = (RelativeLayout) findViewById(R.id.face_info_layout);
        wakeupWarningTxv = (TextView)findViewById(R.id.wakeup_warning_txv);
        wakeupSwitch = (Switch) findViewById(R.id.wakeup_switch);
        wakeupSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the new state when the click arrives, so enable is
                // the value the user just chose.
                boolean enable = wakeupSwitch.isChecked();
                AppLog.d(TAG, "onClick isChecked:" + enable);

                // If the fetch has not answered yet, a fresh record is built from the flag alone
                // (1 on, 0 off); otherwise only the flag in the existing record changes and its
                // other fields go along in the upload.
                if(cacheInfo == null) {
                    cacheInfo = new UserExtensionsInfo(enable ? 1 : 0);
                } else {
                    cacheInfo.setBgWakeup(enable ? 1 : 0);
                }

                MyProgressDialog.showProgressDialog(activity, R.string.text_account_setting);
                // The progress dialog stays up until the upload ends; callbacks arrive on a worker
                // thread, or synchronously when offline, hence the runOnUiThread hops.
                AccountManager.getInstance(activity).getUserExtensionsOperator().postExtensionsInfo(cacheInfo, new OnCallback<String>() {
                    @Override
                    public void onSuccess(final String s) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The warning shows only while wakeup is on.
                                wakeupWarningTxv.setVisibility(enable ? View.VISIBLE : View.GONE);
                                MyProgressDialog.closeProgressDialog();
                            }
                        });

                    }

                    @Override
                    public void onError(final String errorMsg) {
                        AppLog.d(TAG, "postExtensionsInfo errorMsg:" + errorMsg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyProgressDialog.closeProgressDialog();
                                // On failure the switch is flipped back to its previous state;
                                // cacheInfo is not reverted here, and the next tap overwrites its
                                // flag from the switch state.
                                wakeupSwitch.setChecked(!enable);
                                MyToast.show(activity, "setting error");
                            }
                        });
                    }
                });
            }
        });

        myShareLayout = (RelativeLayout) findViewById(R.id.my_sharing_layout);
        myShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: faceInfoLayout");
                Intent intent = new Intent();
                intent.setClass(AccountActivity.this, MySharingActivity.class);
                startActivity(intent);
            }
        });

        Account account = AccountManager.getInstance(activity).getAccountOperate().getAccount();
        AppLog.d(TAG, "getAccount account:" + account);
        updatePortrait();
        // The fetch starts in onCreate, so a tap on the switch can come before its answer; the
        // result handler below allows for that.
        initWakeupSwitchState();
    }

    private void initWakeupSwitchState() {
        AccountManager.getInstance(activity).getUserExtensionsOperator().getExtensionsInfo(new OnCallback<UserExtensionsInfo>() {
            @Override
            public void onSuccess(final UserExtensionsInfo info) {
                AppLog.d(TAG, "getExtensionsInfo success info:" + info);
                // Assigned on the UI thread, where the switch handler also reads and writes it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cacheInfo != null) {
                            // The user already toggled the switch; keep that choice.
                            info.setBgWakeup(cacheInfo.getBgWakeup());
                            cacheInfo = info;
                            return;
                        }
                        cacheInfo = info;
                        // The two tests differ: bgWakeup 1 checks the switch and shows the
                        // warning, 2 checks the switch but hides the warning, 0 leaves both off.
                        wakeupSwitch.setChecked(info.getBgWakeup() != 0);
                        wakeupWarningTxv.setVisibility(info.getBgWakeup() == 1 ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onError(final String errorMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the record can't be read the switch shows off and cacheInfo stays
                        // null, so a later tap builds a new record from the switch alone.
                        wakeupSwitch.setChecked(false);
                        wakeupWarningTxv.setVisibility(View.GONE);
                    }
                });

                AppLog.d(TAG, "getExtensionsInfo errorMsg:" + errorMsg);
            }
        });
    }

    private void updateNickname()
    {
        // Both callbacks touch the label or show a toast without posting to the UI thread.
        accountOperator.getNickname(new OnCallback<String>(){

            @Override
            public void onSuccess(String nickname)
            {
                userNameTvx.setText(nickname);
            }

            @Override
            public void onError(String errorMsg)
            {
                AppLog.e(TAG, "onError: " + errorMsg);
                MyToast.show(AccountActivity.this, errorMsg);
            }
        });
    }

    private void updatePortrait()
    {
        // Loads from the stored portrait URL, whose disk-cache entry onActivityResult removes
        // after a new portrait is chosen.
        ImageLoaderUtil.loadImageView(AccountManager.getInstance(this).getAccountOperate().getPortraitUrl(), avatarImv);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, so the name label is refreshed after returning from other screens
        // and accountOperator is fetched before any handler uses it.
        initView();
    }

    void initView() {
        accountOperator = AccountManager.getInstance(this).getAccountOperate();
        Account account = accountOperator.getAccount();
        if (account != null) {
            userNameTvx.setText(account.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == HEADVIEWSETTING && resultCode == Activity.RESULT_OK) {
            // The picker returns the cropped file's path under the extra key "cropped image path".
            String imagePathName = data.getStringExtra("cropped image path");
            AppLog.d(TAG, "onActivityResult: cropped imagePathName = " + imagePathName);
            File imageFile = new File(imagePathName);
            if (imageFile.exists()) {
                Log.d(TAG, "onActivityResult: imageFile is existed.");
                Bitmap bitmap = BitmapFactory.decodeFile(imagePathName);
                avatarImv.setImageBitmap(bitmap);

                // The decoded file is shown at once; the disk-cache entry for the portrait URL is
                // removed so a later load from that URL does not show the old picture, then the
                // file and bitmap go to setPortrait.
                ImageLoaderConfig.removeDiskCache(AccountManager.getInstance(this).getAccountOperate().getPortraitUrl());
                accountOperator.setPortrait(imageFile, bitmap);
            } else {
                AppLog.d(TAG, "onActivityResult: imageFile is not existed.");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
