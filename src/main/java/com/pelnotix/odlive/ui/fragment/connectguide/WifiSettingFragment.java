/*
 * Collects the home Wi-Fi SSID and password, prefilled from the current connection and passwords
 * saved per SSID, then saves them and opens either the AP-mode or the QR-code setup fragment. A
 * Wi-Fi listener registered in onResume and removed in onPause feeds MyHandler, which keeps the
 * fields in step with connects and disconnects. Creating the fragment requests location
 * permission, and on Android 9 and later the view warns when location is off. A long press on the
 * title adds the camera directly from its uid and closes the activity.
 */
package com.pelnotix.odlive.ui.fragment.connectguide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evsalor.account.AccountManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.PermissionTools;
import com.evsalor.baseutil.SaveWiFiInfoUtil;
import com.evsalor.baseutil.SharedPreferencesUtil;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushCallback;
import com.evsalor.baseutil.push.PushManager;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.adapter.WifiListAdapter;
import com.pelnotix.odlive.shapp.SmartHomeApp;
import com.pelnotix.odlive.utils.GpsUtil;
import com.pelnotix.odlive.utils.net.MWifiManager;
import com.pelnotix.odlive.utils.net.WifiListener;

import java.util.LinkedList;
import java.util.List;

public class WifiSettingFragment extends BackHandledFragment implements View.OnClickListener {
    private final String TAG = WifiSettingFragment.class.getSimpleName();
    /**
     * Static and shared by all instances of this class; null means unregistered, and
     * onResume/onPause keep it paired.
     */
    private static WifiListener wifiListener = null;
    private MyHandler handler;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String uid;
    private int setupQRCodeFlag;

    private Button nextBtn;
    private Button apModeSetupBtn;
    private Button qrCodeSetupBtn;

    private ImageView dropImv;
    private ImageView titleImv;

    private EditText ssidEdt;
    private EditText passwordEdt;
    private ImageView passwordVisibleImv;

    /**
     * Replaced by the scan list in initView; the item click handler indexes into it, so it must be
     * the same list the adapter shows.
     */
    private List<ScanResult> mList = new LinkedList<>();
    private ListView lvList;
    private PopupWindow mPopup;
    private TextView gotoWifiSettingTxv;

    private boolean passwordVisible = true;

    /**
     * Both values are stored as fragment arguments, and onCreate reads them back under param1 and
     * param2.
     */
    public static WifiSettingFragment newInstance(String uid,int setupQRCodeFlag) {
        WifiSettingFragment fragment = new WifiSettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, uid);
        args.putInt(ARG_PARAM2, setupQRCodeFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        AppLog.d(TAG, "onBackPressed");
        // Back closes the whole setup activity rather than returning to an earlier fragment.
        getActivity().finish();
        return false;
    }

    public WifiSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, uid stays null, so addCamera returns at once, and the flag stays 0,
        // which disables the AP-mode button.
        if (getArguments() != null) {
            uid = getArguments().getString(ARG_PARAM1);
            setupQRCodeFlag = getArguments().getInt(ARG_PARAM2);
        }
        AppLog.d(TAG, "uid = " + uid+", setupQRCodeFlag = "+setupQRCodeFlag);
        // 105: location permission request code
        if (!PermissionTools.checkSelfPermission(getActivity(), 105)) {
            // Asks only when the permission is missing; the answer arrives in
            // onRequestPermissionsResult.
            PermissionTools.requestPermissions(getActivity(), 105);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 105:
                Log.i(TAG, "permissions.LOCATION_REQUEST_CODE");
                boolean permissionDenied = false;
                // One non-granted entry is enough to show the warning; an empty result array, as
                // from a cancelled request, shows nothing.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionDenied = true;
                        break;
                    }
                }

                if (permissionDenied) {
                    AppDialog.showDialogWarn(getActivity(), R.string.permission_is_denied_info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_wifi_setting, container, false);
        nextBtn = (Button) view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        apModeSetupBtn = (Button)view.findViewById(R.id.apmode_setup_btn);
        apModeSetupBtn.setOnClickListener(this);
        // Values below 256 disable AP-mode setup: 255 leaves the button greyed and disabled, while
        // 256 keeps it enabled.
        if(setupQRCodeFlag < 256){
            apModeSetupBtn.setEnabled(false);
            apModeSetupBtn.setBackgroundResource(R.drawable.default_btn_disabled);
        }
        qrCodeSetupBtn = (Button)view.findViewById(R.id.qrcode_setup_btn);
        qrCodeSetupBtn.setOnClickListener(this);
        ssidEdt = (EditText) view.findViewById(R.id.ssid_edt);
        ssidEdt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdt = (EditText) view.findViewById(R.id.password_edt);
        dropImv = (ImageView) view.findViewById(R.id.drop_imv);
        passwordVisibleImv = (ImageView) view.findViewById(R.id.password_visible_imv);
        titleImv = (ImageView) view.findViewById(R.id.text_title);
        // Hidden shortcut: a long press on the title registers the camera by uid without the Wi-Fi
        // steps.
        titleImv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                addCamera();
                return false;
            }
        });
        dropImv.setVisibility(View.GONE);
        passwordVisibleImv.setOnClickListener(this);
        // The current SSID and its saved password are prefilled; with no connection both fields
        // stay empty.
        String ssid = MWifiManager.getSsid(getActivity());
        if (ssid != null && !ssid.isEmpty()) {
            ssidEdt.setText(ssid);
            String password = SaveWiFiInfoUtil.getPassword(getContext(), ssid);
            if (password != null && !password.isEmpty()) {
                passwordEdt.setText(password);
            }

        }

        gotoWifiSettingTxv = (TextView) view.findViewById(R.id.go_to_change_wifi_txv);
        gotoWifiSettingTxv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        gotoWifiSettingTxv.getPaint().setAntiAlias(true);
        gotoWifiSettingTxv.setOnClickListener(this);

        showWifiSetPrompt();

        // This runs on every change, including setText calls from MyHandler and the drop-down.
        ssidEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A saved password for the typed SSID overwrites the field; with none saved, the
                // previous password text stays.
                String password = SaveWiFiInfoUtil.getPassword(getContext(), s.toString());
                if (password != null && !password.isEmpty()) {
                    passwordEdt.setText(password);
                }
            }
        });

        return view;
    }

    private void showWifiSetPrompt(){
        // Only on Android 9 and later does it check whether location is on; if not, a dialog
        // offers to open the location settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if(!GpsUtil.checkGPSIsOpen(getContext())){
                AppDialog.showDialogWarn(getActivity(), getString(R.string.warning), getString(R.string.turn_on_location_information_tips), new AppDialog.OnDialogSureClickListener() {
                    @Override
                    public void onSure() {
                        GpsUtil.openGpsSettings(getActivity());
                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        registerWifiReceiver();
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterWifiReceiver();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        AppLog.i(TAG, "click the v.getUid() =" + view.getId());
        switch (view.getId()) {
            case R.id.apmode_setup_btn:
                next();
                break;
            case R.id.qrcode_setup_btn:
            // The QR-code button and the next button take the same path.
            case R.id.next_btn:
                qrCodeSetup();
                break;
            case R.id.drop_imv:
                showDropDown();
                break;
            case R.id.password_visible_imv:
                setPasswordVisible();
                break;
            case R.id.go_to_change_wifi_txv:
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                break;

        }
    }

    /**
     * Toggles between masked and plain text and swaps the icon to match; the caret is then put
     * back at the end of any entered text.
     */
    void setPasswordVisible() {
        if (passwordVisible) {
            passwordVisible = false;
            passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisibleImv.setImageResource(R.drawable.ic_visibility_off_18dp);
        } else {
            passwordVisible = true;
            passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisibleImv.setImageResource(R.drawable.ic_visibility_18dp);
        }
        String pswd = passwordEdt.getText().toString();
        if (pswd != null && !pswd.equals("")) {
            passwordEdt.setSelection(pswd.length());
        }
    }

    private void next(){
        // An empty SSID stops with a toast and saves nothing. An empty password is allowed and
        // saved as an empty string for that SSID.
        String psd;
        String ssid = ssidEdt.getText().toString();
        if (ssid == null || ssid.isEmpty() || ssid.equals("")) {
            MyToast.show(getContext(),R.string.text_please_connect_wifi);
            return;
        }
        psd = passwordEdt.getText().toString();
        SaveWiFiInfoUtil.saveWifiInfo(getContext(), ssid, psd);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        ApModeConnectCameraWifiFragment fragment = ApModeConnectCameraWifiFragment.newInstance(ssid,psd,uid,setupQRCodeFlag);
        if (fragment != null) {
            // Replaces this fragment in setting_frame and adds it to the back stack, so the new
            // fragment sits above this one.
            FragmentTransaction innerTransaction = fm.beginTransaction();
            innerTransaction.replace(R.id.setting_frame, fragment, "other");
            innerTransaction.addToBackStack("tag");
            innerTransaction.commit();
        }
    }

    private void qrCodeSetup() {
        // Same validation and saving as next, but opens QRCodeSetupFragment with the same four
        // values.
        String psd;
        String ssid = ssidEdt.getText().toString();
        if (ssid == null || ssid.isEmpty() || ssid.equals("")) {
            MyToast.show(getContext(),R.string.text_please_connect_wifi);
            return;
        }
        psd = passwordEdt.getText().toString();
        SaveWiFiInfoUtil.saveWifiInfo(getContext(), ssid, psd);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        QRCodeSetupFragment fragment = QRCodeSetupFragment.newInstance(ssid, psd, uid, setupQRCodeFlag);
        if (fragment != null) {
            FragmentTransaction innerTransaction = fm.beginTransaction();
            innerTransaction.replace(R.id.setting_frame, fragment, "other");
            innerTransaction.addToBackStack("tag");
            innerTransaction.commit();
        }
    }

    private void initView() {
        // A new ListView is built on each call; when the scan list is null the method returns,
        // leaving that ListView without an adapter.
        lvList = new ListView(getContext());
        mList = MWifiManager.getWifiListStr(getContext());
        if(mList == null){
            return;
        }
        WifiListAdapter wifiListAdapter = new WifiListAdapter(getContext(), mList);
        lvList.setAdapter(wifiListAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a network sets the SSID, which triggers the watcher's saved-password
                // lookup, then closes the popup.
                ssidEdt.setText(mList.get(position).SSID);
                mPopup.dismiss();
            }
        });
    }

    protected void showDropDown() {
        AppLog.d(TAG, "showDropDown");
        initView();
        // The popup is built once, as wide as the SSID field and 600 pixels tall, focusable and
        // closed by outside touches.
        if (mPopup == null) {
            mPopup = new PopupWindow(lvList, ssidEdt.getWidth(), 600, true);
            mPopup.setFocusable(true);
            mPopup.setOutsideTouchable(true);
            mPopup.setBackgroundDrawable(new BitmapDrawable());
        }
        mPopup.showAsDropDown(ssidEdt);
    }

    public void registerWifiReceiver() {
        // A new handler and listener are made only when none exists; onPause clears the listener,
        // so each resume builds a fresh pair for this instance.
        if (wifiListener == null) {
            handler = new MyHandler();
            wifiListener = new WifiListener(getActivity(), handler);
        }
        wifiListener.registerReceiver();
    }

    public void unregisterWifiReceiver() {
        if (wifiListener != null) {
            wifiListener.unregisterReceiver();
            wifiListener = null;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy");
    }

    private void addCamera() {
        // Does nothing without a uid.
        if(uid==null||uid.isEmpty()||uid.equals("")){
            return;
        }
        // The init key is the first five characters of the uid: "ABCDE12345" gives "ABCDE". A uid
        // shorter than five characters makes substring throw StringIndexOutOfBoundsException.
        String initkey = uid.substring(0,5);
        final SHCamera camera = new SHCamera(getActivity(), uid, initkey, "1234");
        camera.setAdmin(true);
        // The camera is added as admin with the phone's push type.
        camera.setPushType(SystemInfo.getPushType(getActivity()));
        AccountManager accountManager = AccountManager.getInstance(getActivity());
        accountManager.getCameraOperator().addCamera(camera, new OnCallback() {
            @Override
            public void onSuccess(Object o) {
            // Push registration, then uid mapping, run asynchronously; their failures are only
            // logged.
            PushManager.getInstance().registerDevice(uid, new PushCallback() {
                    @Override
                    public void onSuccess() {
                        PushManager.getInstance().mapping(camera.getUid(), new PushCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(final int error) {
                                AppLog.e(TAG, "mapping["+camera.getUid()+"] error: " + error);
                            }
                        });
                    }

                    @Override
                    public void onError(final int error) {
                        AppLog.e(TAG, "registerDevice["+camera.getUid()+"] error: " + error);
                    }
                });
                AppLog.d(TAG, "addCamera onSuccess");
                Toast.makeText(getActivity(), "addCamera onSuccess", Toast.LENGTH_LONG).show();
                // The activity closes right after push registration starts, without waiting for it
                // to finish.
                getActivity().finish();
            }
            @Override
            public void onError(String s) {
                AppLog.d(TAG, "addCamera onError: "+s);
                Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
                // On failure the server message is shown as a toast and the activity still closes.
                getActivity().finish();
            }
        });
    }

    private class MyHandler extends Handler {

        /**
         * Created in registerWifiReceiver from onResume, so it binds to the main thread's Looper
         * and can touch the views.
         */
        public MyHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Disconnect message: both fields are cleared, and the watcher finds no saved
                // password for the empty SSID.
                case 4101 :
                    AppLog.i(TAG, "receive MESSAGE_WIFI_DISCONNECTED");
                    ssidEdt.setText("");
                    passwordEdt.setText("");
                    break;
                case 4102:
                    AppLog.i(TAG, "receive MESSAGE_WIFI_CONNECTED");
                    String originalSsid = ssidEdt.getText().toString();
                    String ssid = (String)msg.obj;
                    // Null or empty SSIDs leave the fields unchanged.
                    if(ssid!=null&&!ssid.equals("")&&ssid.length()>0) {

                        ssidEdt.setText(ssid);
                        // The password is looked up again only when the SSID actually changed. A
                        // null result keeps the current text, while a saved empty password clears
                        // it.
                        if(originalSsid==null||originalSsid.isEmpty()||!originalSsid.equals(ssid)){
                            String password = SaveWiFiInfoUtil.getPassword(getContext(), ssid);
                            if (password != null) {
                                passwordEdt.setText(password);
                            }
                        }

                        // The Wi-Fi MAC is cached under appLocalInfo/wifiMac; it is read from the
                        // system only when the cache is empty, and stored only if a non-empty
                        // value came back.
                        String wifiMac = (String) SharedPreferencesUtil.get(SmartHomeApp.getContext(), "appLocalInfo", "wifiMac", "");
                        if (wifiMac == null || wifiMac.equals("")) {
                            wifiMac = SystemInfo.getLocalMacAddress(getContext());
                            if (wifiMac != null && !wifiMac.equals("")) {
                                SharedPreferencesUtil.put(getContext(), "appLocalInfo", "wifiMac", wifiMac);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
