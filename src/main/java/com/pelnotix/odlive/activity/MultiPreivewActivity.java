/*
 * Runs the camera list screen. onCreate builds the views and creates a MultiPreviewPresenter with
 * this activity as its delegate; the presenter then drives the screen through bind,
 * showCameraList, setnetwortAbnormalLayoutVisiable and the drawer methods. A left navigation
 * drawer with an account header opens from the account button and changes the status bar colour as
 * it moves. The presenter's hooks are paired with lifecycle calls: the entity key receiver and
 * message observer run from onCreate to onDestroy, and the Wi-Fi receiver runs from onResume to
 * onPause. The back key is handed to the presenter instead of closing the activity.
 */
package com.pelnotix.odlive.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.internal.NavigationMenuItemView;
import android.support.design.internal.NavigationMenuPresenter;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.lannotix.smarthome.am.aws.AmazonAwsUtil;
import com.evsalor.account.AccountManager;
import com.evsalor.account.IAccountOperator;
import com.evsalor.account.info.AccountActivity;
import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.basecomponent.utils.ClickUtils;
import com.evsalor.baseutil.PermissionTools;
import com.evsalor.baseutil.imageloader.ImageLoaderConfig;
import com.evsalor.baseutil.imageloader.ImageLoaderUtil;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.OnCallback;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.adapter.MultiCameraListAdapter;
import com.pelnotix.odlive.imageloader.CustomImageDownloader;
import com.pelnotix.odlive.interfaces.IMultiPreviewDelegate;
import com.pelnotix.odlive.presenter.MultiPreviewPresenter;

import java.lang.reflect.Field;

public class MultiPreivewActivity extends BaseActivity implements IMultiPreviewDelegate, NavigationView.OnNavigationItemSelectedListener{
	private static final String TAG = MultiPreivewActivity.class.getSimpleName();

	private ListView listView;
	private MultiPreviewPresenter presenter;

	private ImageButton accountBtn;
	private RelativeLayout noneDevicesLayout;
	private LinearLayout noneAddDeviceLayout;
	private LinearLayout networtAbnormalLayout;
	private ImageButton addCameraBtn;
	private NavigationView navigationView;
	private DrawerLayout drawerLayout;

	/**
	 * Request code for the WRITE_EXTERNAL_STORAGE request in getExternalCachePermission, matched
	 * again in onRequestPermissionsResult.
	 */
	private final int GET_CACHE_PERMISSION = 201;
	/**
	 * Request code for AccountActivity. onActivityResult refreshes the nickname only when that
	 * activity returns RESULT_OK.
	 */
	private final int ACCOUNTACTIVITY = 301;
	private TextView accountNameTxv;
	private ImageView mAccountPortrait;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_preivew);
		noneDevicesLayout = findViewById(R.id.ll_none);
		noneAddDeviceLayout = findViewById(R.id.layout_none_add);
		noneAddDeviceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A second tap that comes too soon after the first is dropped, so one gesture
				// cannot start addCamera twice. presenter is assigned later in onCreate, but the
				// listener reads it only on a click, after onCreate has returned.
				if (ClickUtils.isFastDoubleClick(view)) {
					return;
				}
				presenter.addCamera();
			}
		});
		networtAbnormalLayout = findViewById(R.id.networt_abnormal);
		listView = findViewById(R.id.cam_previwe_listview);
		addCameraBtn = (ImageButton) findViewById(R.id.add_camera_btn);
		addCameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ClickUtils.isFastDoubleClick(view)) {
					return;
				}
				presenter.addCamera();
			}
		});


		// ListView takes the divider height in pixels.
		listView.setDividerHeight(10);
		// The delegate is set before any presenter work starts, so delegate calls made during
		// loadCameraList or checkNetworkState reach this activity's views.
		presenter = new MultiPreviewPresenter(this);
		presenter.setDelegate(this);
		presenter.loadCameraList();
		presenter.checkNetworkState();
		presenter.registerEntityKeysReceiver();
		presenter.addMsgObserver();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			@Override
			public void onScroll(AbsListView absListView,
								 int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// firstVisibleItem is the index of the top row. When the second row (index 1)
				// reaches the top, the focused view, if any, loses focus. At index 0 or 2 nothing
				// changes.
				if (1 == firstVisibleItem) {
					View view = getCurrentFocus();
					if (view != null) {
						view.clearFocus();
					}
				}

			}
		});

		navigationView = (NavigationView) findViewById(R.id.nv_menu_left);
		navigationView.setNavigationItemSelectedListener(this);
		//默认选中第一个item，并设置左侧item的背景
		View headView =navigationView.inflateHeaderView(R.layout.menu_drawer_header);
		accountNameTxv = headView.findViewById(R.id.account_name_txv);
		mAccountPortrait = headView.findViewById(R.id.header_imv);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Only removes the padding from normal menu rows; the colour and height passed here are
		// ignored by the helper.
		setNavigationMenuLineStyle(navigationView, getResources().getColor(R.color.lightgray),1);

		navigationView.setItemTextColor (getResources().getColorStateList(R.color.selector_leftbar_item));
		navigationView.getMenu().getItem(0).setChecked(true);
		navigationView.setItemBackground(getResources().getDrawable(R.color.transparent));
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(@NonNull View view, float v) {
				// The slide offset v runs from 0 (fully closed) to 1 (fully open). Only an offset
				// of exactly 0 restores the primary colour. Any partial opening, such as 0.3,
				// makes the status bar transparent so the drawer shows beneath it.
				if(v == 0){
					//关闭时设置主题色
					StatusBarCompat.setStatusBarColor(MultiPreivewActivity.this,getResources().getColor(R.color.primary),false);
				}else {
					StatusBarCompat.setStatusBarColor(MultiPreivewActivity.this,getResources().getColor(R.color.transparent),false);
				}
			}

			@Override
			public void onDrawerOpened(@NonNull View view) {
				StatusBarCompat.setStatusBarColor(MultiPreivewActivity.this,getResources().getColor(R.color.transparent),false);
			}

			@Override
			public void onDrawerClosed(@NonNull View view) {
				StatusBarCompat.setStatusBarColor(MultiPreivewActivity.this,getResources().getColor(R.color.primary),false);
			}

			@Override
			public void onDrawerStateChanged(int i) {

			}
		});
		accountBtn = findViewById(R.id.account_btn);
		accountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(GravityCompat.START);
			}
		});
		// The image loader is set up with the AWS-backed downloader before updatePortrait, which
		// loads the portrait through ImageLoaderUtil.
		CustomImageDownloader customImageDownloader = new CustomImageDownloader(AmazonAwsUtil.getInstance(),this);
		ImageLoaderConfig.initImageLoader(getApplicationContext(),customImageDownloader);
		updatePortrait();
		updateNickname();
		//授权权限
		if (!PermissionTools.checkAllSelfPermission(this)) {
			PermissionTools.requestAllPermissions(MultiPreivewActivity.this);
		}

	}
	/**
	 * Fetches the nickname asynchronously and shows the part before the first "@". For example,
	 * "abc@def" shows "abc", and a name with no "@" is shown whole. It does nothing if no account
	 * operator exists.
	 */
	private void updateNickname(){
		IAccountOperator operate = AccountManager.getInstance(this).getAccountOperate();
		if(operate == null){
			return;
		}
		operate.getNickname(new OnCallback<String>() {
			@Override
			public void onSuccess(String data) {
				String[] str = data.split("@");
				accountNameTxv.setText(str[0]);
			}

			@Override
			public void onError(String msg) {
				AppLog.e(TAG,"onError: "+msg);
				MyToast.show(MultiPreivewActivity.this,msg);
			}
		});
	}

	/**
	 * Shows the account portrait in the drawer header. Like updateNickname, it does nothing when
	 * there is no account operator.
	 */
	public void updatePortrait(){
		IAccountOperator operate = AccountManager.getInstance(this).getAccountOperate();
		if(operate == null){
			return;
		}
		// The URL is passed straight to ImageLoaderUtil, which fills mAccountPortrait.
		String url = operate.getPortraitUrl();
		ImageLoaderUtil.loadImageView(url,mAccountPortrait);
	}

	/**
	 * Asks for WRITE_EXTERNAL_STORAGE only when it is not already granted. The user's answer comes
	 * back through onRequestPermissionsResult under GET_CACHE_PERMISSION.
	 */
	private void getExternalCachePermission(){
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
			//当前的权限不足
			AppLog.d(TAG,"getExternalCachePermission: no permission");
			ActivityCompat.requestPermissions(MultiPreivewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},GET_CACHE_PERMISSION);
		}else {
			//当前权限充足
			AppLog.d(TAG,"getExternalCachePermission: have permission");
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		switch (requestCode)
		{
			case GET_CACHE_PERMISSION:
				// An empty grantResults array (a cancelled request) counts as denied. Both
				// outcomes are only logged.
				if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					AppLog.d(TAG, "onRequestPermissionsResult: permission granted ");
				}
				else
				{
					AppLog.d(TAG, "onRequestPermissionsResult: permission denied ");
				}
				break;
			default:
				break;
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the presenter first, including the account result. The nickname is
		// then reloaded when the user comes back from AccountActivity with RESULT_OK.
		presenter.receiveActivityResult(requestCode,resultCode,data);
		if(requestCode == ACCOUNTACTIVITY && resultCode == RESULT_OK){
			updateNickname();
		}
	}

	@Override
	protected void onStart() {
		AppLog.i(TAG, "onStart");
		super.onStart();
	}



	@Override
	protected void onRestart() {
		AppLog.i(TAG, "onRestart");
		// Reloads the camera list each time the activity comes back from the stopped state, so the
		// list is rebuilt after other screens.
		presenter.loadCameraList();
		super.onRestart();
	}


	@Override
	protected void onResume() {
		AppLog.i(TAG, "Start onResume");
		super.onResume();
		// Registers this activity with MActivityManager as the first activity on every resume.
		MActivityManager.getInstance().
				setFirstActivity(MultiPreivewActivity.this);
		// Registered here and unregistered in onPause, so Wi-Fi changes are only received while
		// the screen is in the foreground.
		presenter.registerWifiReceiver();
		AppLog.i(TAG, "End onResume");
	}

	@Override
	protected void onPause() {
		AppLog.i(TAG, "onPause");
		super.onPause();
		presenter.unregisterWifiReceiver();
	}

	@Override
	protected void onStop() {
		AppLog.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			AppLog.d(TAG, "activity is load completed!");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppLog.d(TAG, "onKeyDown keyCode=" + keyCode);
		switch (keyCode) {
			// Back is always consumed here, and the presenter decides what happens. Through the
			// delegate it can use isDrawerLayoutOpen and closeDrawerLayout.
			case KeyEvent.KEYCODE_BACK:
				AppLog.d(TAG, "back");
				presenter.onkeyBack();
				return true;
			// Returning true reports HOME as handled, without passing it to the superclass.
			case KeyEvent.KEYCODE_HOME:
				AppLog.d(TAG, "home");
				return true;

			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		AppLog.i(TAG, "onDestroy");
		// Undoes the registrations made in onCreate before the superclass tears the activity down.
		presenter.unregisterEntityKeysReceiver();
		presenter.deleteMsgObserver();
		super.onDestroy();
	}

	@Override
	public void bind(MultiCameraListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	@Override
	public void setnetwortAbnormalLayoutVisiable(int visibility) {
		networtAbnormalLayout.setVisibility(visibility);
	}

	@Override
	public void showCameraList(boolean isShow) {
		// The list and the empty-state layout are exclusive: exactly one of them is visible.
		if (isShow) {
			listView.setVisibility(View.VISIBLE);
			noneDevicesLayout.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noneDevicesLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// Every listed item resets the item background to transparent. About starts AboutActivity,
		// Account starts AccountActivity for a result under ACCOUNTACTIVITY, and Cameras just
		// closes the drawer. Returning true for every item, unknown ones included, marks the
		// tapped item as selected.
		switch (item.getItemId()){
			case R.id.nav_about:
				Intent intent = new Intent();
				intent.setClass(this,AboutActivity.class);
				startActivity(intent);
				navigationView.setItemBackground(getResources().getDrawable(R.color.transparent));
				break;
			case R.id.nav_account:
				Intent intent_account = new Intent();
				intent_account.setClass(this, AccountActivity.class);
				navigationView.setItemBackground(getResources().getDrawable(R.color.transparent));
				startActivityForResult(intent_account,ACCOUNTACTIVITY);
				break;
			case R.id.nav_cameras:
				navigationView.setItemBackground(getResources().getDrawable(R.color.transparent));
				drawerLayout.closeDrawer(GravityCompat.START);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean isDrawerLayoutOpen() {
		return drawerLayout.isDrawerOpen(GravityCompat.START);
	}

	@Override
	public void closeDrawerLayout() {
		drawerLayout.closeDrawer(GravityCompat.START);
	}

	/**
	 * 通过反射取消左侧菜单普通item的内边距
	 *
	 * @param navigationView 左侧菜单
	 * @param lintColor 未使用
	 * @param lineHeight 未使用
	 */
	public static void setNavigationMenuLineStyle(NavigationView navigationView, @ColorInt int lintColor, int lineHeight){
		// Reads NavigationView's private mPresenter field, then the presenter's mMenuView, the
		// RecyclerView that holds the menu rows. If either field is missing or of another type,
		// the Throwable is caught and printed, and the menu keeps its default padding.
		try {
			Field field = navigationView.getClass().getDeclaredField("mPresenter");
			field.setAccessible(true);
			final NavigationMenuPresenter presenter = (NavigationMenuPresenter) field.get(navigationView);
			field = presenter.getClass().getDeclaredField("mMenuView");
			field.setAccessible(true);
			final NavigationMenuView mMenuView = (NavigationMenuView) field.get(presenter);
			mMenuView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
				@Override
				public void onChildViewAttachedToWindow(View view) {
					RecyclerView.ViewHolder viewHolder = mMenuView.getChildViewHolder(view);
					// Only rows whose holder class is named NormalViewHolder are changed, so other
					// row kinds keep their layout. The padding is reset each time a row is
					// attached, because RecyclerView reuses and rebinds row views.
					if (viewHolder != null && "NormalViewHolder".equals(viewHolder.getClass().getSimpleName())){
						if (viewHolder.itemView != null && viewHolder.itemView instanceof NavigationMenuItemView){
							final NavigationMenuItemView item = (NavigationMenuItemView) viewHolder.itemView;
							item.setPadding(0,0,0,0);
						}
					}
				}
				@Override
				public void onChildViewDetachedFromWindow(View view) {

				}
			});
		} catch (Throwable e){
			e.printStackTrace();
		}
	}
}
