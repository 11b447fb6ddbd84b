/*
 * Shows an about screen where the app's version name, with every "V" removed, and the SDK version
 * replace the "$1" placeholder in two string resources. The back button closes the screen, and the
 * underlined privacy policy text opens PrivacyPolicyActivity.
 */
package com.pelnotix.odlive.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.baseutil.info.AppInfo;
import com.pelnotix.odlive.R;

public class AboutActivity extends BaseActivity {
	private TextView appVersionInfo;
	private TextView sdkVersionInfo;
	private ImageButton back;
	private TextView privacy_policy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about);
		appVersionInfo = (TextView) findViewById(R.id.app_version_info);
		sdkVersionInfo = (TextView) findViewById(R.id.sdk_version_info);
		back = (ImageButton) findViewById(R.id.arrow_back);
		privacy_policy = (TextView)findViewById(R.id.privacy_policy);
		// setFlags overwrites all of the paint's flags with just the underline flag, so
		// antialiasing has to be switched back on afterwards.
		privacy_policy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 设置下划线并加清晰
		privacy_policy.getPaint().setAntiAlias(true);
		PackageInfo packageInfo = null;
		try {
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// If the package lookup failed, packageInfo is still null and the version shows as an
		// empty string; otherwise a name such as "V1.2.3" becomes "1.2.3".
		String appVersion = packageInfo != null ? packageInfo.versionName.replace("V", "") : "";
		appVersionInfo.setText(getString(R.string.text_app_version).replace("$1", appVersion));
		sdkVersionInfo.setText(getString(R.string.text_sdk_version).replace("$1", AppInfo.SDK_VERSION));

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AboutActivity.this.finish();
			}
		});
		privacy_policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
				activity.startActivity(intent);
			}
		});
	}
}
