/*
 * Runs the device connection guide, which on first creation puts a WifiSettingFragment into the
 * setting frame using the "uid" extra and the "SetupQRCodeFlag" extra (default 1). Both the back
 * key and the back button ask the user to confirm leaving. A result for REQUEST_CODE that carries
 * a scanned string either opens ShareInvitationWithCodeActivity, when the string parses as
 * ShareQrCode JSON, or loads a new Wi-Fi setting fragment with the string as its UID.
 */
package com.pelnotix.odlive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.evsalor.account.share.ShareQrCode;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.ui.fragment.connectguide.BackHandledFragment;
import com.pelnotix.odlive.ui.fragment.connectguide.WifiSettingFragment;

public class ConnectGuideActivity extends BaseActivity implements BackHandledFragment.BackHandledInterface,View.OnClickListener{
	private final String TAG = ConnectGuideActivity.class.getSimpleName();
	private BackHandledFragment selectedFragment;
	private ActionBar actionBar;
	private ImageButton backBtn;
	public static final int REQUEST_CODE = 111;
	
	private FrameLayout frameLayout;
	private String currentFragment;
	private String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_guide);

		actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		frameLayout = (FrameLayout)findViewById(R.id.setting_frame);
		backBtn = (ImageButton)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		// On recreation the fragment manager restores the fragment that was already committed, so
		// adding it again here would stack a duplicate.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			String string = intent.getStringExtra("uid");
			gotoQRSmartLinkConfig(string);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to the confirmation dialog instead of popping the fragment
		// back stack; home is only logged and consumed; every other key gets the default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Log.d("AppStart","back");
				quitGuide();
				break;

			case KeyEvent.KEYCODE_HOME:
				Log.d("AppStart","home");
				break;

			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.selectedFragment = selectedFragment;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			quitGuide();
		}
	}

	void quitGuide()
	{
		AppDialog.showDialogHint(this, R.string.exit_the_device_configuration, new AppDialog.OnDialogButtonClickListener()
		{
			@Override
			public void onSure()
			{
				// A fragment registered through setSelectedFragment decides what leaving means;
				// the activity finishes itself only when no fragment has registered.
				if(selectedFragment!=null){
					selectedFragment.onBackPressed();
				}
				if(selectedFragment==null){
					finish();
				}

			}
			@Override
			public void onCancel()
			{

			}
		});
	}

	void gotoQRSmartLinkConfig(String setupUID) {

		int initialQRCodeFlag = getIntent().getIntExtra("SetupQRCodeFlag", 1);

		FragmentManager fm = getSupportFragmentManager();

		WifiSettingFragment wifiSettingFragment = WifiSettingFragment.newInstance(setupUID, initialQRCodeFlag);
		FragmentTransaction fragmentTransaction = fm.beginTransaction();

		// Because each replace is also added to the back stack, every scan that reaches
		// gotoQRSmartLinkConfig adds one more entry on top of the previous fragment.
		fragmentTransaction.replace(R.id.setting_frame, wifiSettingFragment, "other");
		fragmentTransaction.addToBackStack("tag");
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// Results with no data or no extras are ignored, and result types other than 1 and 2
			// are dropped without any message.
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			if (bundle.getInt("result_type") == 1) {// 二维码扫面成功
				gotoFindDevice(bundle.getString("result_string"));
			} else if (bundle.getInt("result_type") == 2) {// 二维码扫面失败

				MyToast.show(this, R.string.text_scan_qr_code_failed);
			}
		}

	}

	void gotoFindDevice(String string) {
		// Null or empty scan text does nothing, so the current fragment stays as it is.
		if (string == null || string.equals("")) {
			return;
		}

		//判断是否为和账号的分享二维码
		if (isShareQrCode(string)){
			gotoAddShareDevice(string);
		}else {
			gotoQRSmartLinkConfig(string);
		}
	}

	boolean isShareQrCode(String string){
		Gson gson = new Gson();
		ShareQrCode shareQrCode = null;
		try {
			// Any text that Gson can't read as a ShareQrCode object, such as a plain UID, throws
			// here and returns false, which sends it down the Wi-Fi setup path.
			shareQrCode = gson.fromJson(string, ShareQrCode.class);
		}catch (Exception e){
			return false;
		}
		return shareQrCode == null ? false : true;
	}
	
	private void gotoAddShareDevice(String string)
	{
		Intent intent = new Intent();
		intent.putExtra("shareQrCodeString", string);
		intent.setClass(this, ShareInvitationWithCodeActivity.class);
		startActivity(intent);
		// The guide is closed so that leaving the invitation screen doesn't return to it.
		this.finish();
	}
}
