/*
 * Shows a screen that sends the user to the system Wi-Fi settings to join the camera's own access
 * point, then waits for Wi-Fi connect messages from WifiListener, which reach MyHandler. The
 * listener is registered in onResume and removed in onPause, so messages arrive only while the
 * fragment is in front. When the phone joins a network whose SSID contains one of the two keywords
 * and differs from the home SSID passed in, the fragment replaces itself with
 * ApModeConnectDeviceFragment. That fragment receives the home SSID and password, the uid, the
 * setup flag and the joined access-point SSID.
 */
package com.pelnotix.odlive.ui.fragment.connectguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.log.AppLog;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.utils.net.WifiListener;

public class ApModeConnectCameraWifiFragment extends BackHandledFragment  implements View.OnClickListener{
    private static final String TAG = ApModeConnectCameraWifiFragment.class.getSimpleName();
    /**
     * Static, so all instances of this class share it; null means no receiver is registered, and
     * the register/unregister pair keeps it in step with onResume/onPause.
     */
    private static WifiListener wifiListener;
    private MyHandler handler;
    /**
     * Latch: once it is set to true, later connect messages are ignored, so the next fragment is
     * opened at most once per instance.
     */
    private boolean wifiConnected = false;
    private String password;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    /**
     * Access-point SSIDs must contain one of these two substrings for MyHandler to act on a
     * connect message.
     */
    private static String SSID_KEYWORD_SH = "SH-IPC_";
    private static String SSID_KEYWORD_XJ = "X-Sense-";
    /**
     * Passed unchanged to ApModeConnectDeviceFragment as its device password argument.
     */
    private static String devicepassword = "1234";
    private String ssid;
    private String uid;
    private TextView nextBtn;
    private int setupQRCodeFlag;
    private String apssid;

    /**
     * The four values go under param1 to param4, and onCreate reads them back under the same keys.
     */
    public static ApModeConnectCameraWifiFragment newInstance(String ssid,String password,String uid,int setupQRCodeFlag) {
        ApModeConnectCameraWifiFragment fragment = new ApModeConnectCameraWifiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, ssid);
        args.putString(ARG_PARAM2, password);
        args.putString(ARG_PARAM3, uid);
        args.putInt(ARG_PARAM4, setupQRCodeFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Closes the whole host activity instead of popping the fragment back stack.
        getActivity().finish();
       return false;
    }

    public ApModeConnectCameraWifiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, ssid, password and uid stay null and setupQRCodeFlag stays 0.
        if (getArguments() != null) {
            ssid = getArguments().getString(ARG_PARAM1);
            password = getArguments().getString(ARG_PARAM2);
            uid = getArguments().getString(ARG_PARAM3);
            setupQRCodeFlag = getArguments().getInt(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ap_mode_connect_camera_wifi, container, false);

        nextBtn = (TextView) view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        return view;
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
        AppLog.i(TAG,"click the v.getUid() ="+view.getId());
        switch (view.getId()) {
            case R.id.next_btn:
                next();
                break;
        }
    }

    private void next() {
        // Opening Settings puts this fragment in onPause, which unregisters the receiver; it is
        // registered again in onResume when the user comes back.
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    public void registerWifiReceiver() {
        // A new handler and listener are created only when none exists; onPause nulls the
        // listener, so each resume builds a fresh pair bound to this instance.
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

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Connect message; msg.obj carries the SSID of the joined network.
                case 4102:
                    String ssid = (String) msg.obj;
                    AppLog.i(TAG, "receive MESSAGE_WIFI_CONNECTED, ssid: " + ssid);
                    if (wifiConnected == false) {
                        if (ssid != null) {
                            if (ssid.contains(SSID_KEYWORD_XJ)||ssid.contains(SSID_KEYWORD_SH)) {
                                // If the home SSID entered earlier is this same access point, the
                                // code shows an error toast and returns without latching, so it
                                // keeps listening for a different network.
                                if(ssid.equals(ApModeConnectCameraWifiFragment.this.ssid)){
                                    AppLog.e(TAG, String.format("set to device wifi[%s] and ap mode device wifi[%s] are the same wifi!",ApModeConnectCameraWifiFragment.this.ssid, ssid));
                                    final String finalSsid = ssid;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // $1 becomes the home SSID and $2 the joined SSID in
                                            // the error text.
                                            MyToast.show(getActivity(),getString(R.string.apmode_set_to_device_wifi_error).replace("$1", ApModeConnectCameraWifiFragment.this.ssid).replace("$2", finalSsid));
                                        }
                                    });
                                    return;
                                }
                                // The order matters: the access-point SSID is recorded and the
                                // latch is set before unregistering, so a message already queued
                                // cannot start a second transition.
                                apssid = ssid;
                                wifiConnected = true;
                                unregisterWifiReceiver();
                                // The switch runs 100 ms later on the same handler; the new
                                // fragment replaces setting_frame and is added to the back stack.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.show(getContext(),R.string.connected_to_device_wifi);
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        ApModeConnectDeviceFragment apModeConnectDeviceFragment = ApModeConnectDeviceFragment.newInstance(ApModeConnectCameraWifiFragment.this.ssid,ApModeConnectCameraWifiFragment.this.password,devicepassword,uid,3,apssid,setupQRCodeFlag);
                                        FragmentTransaction innerTransaction = fm.beginTransaction();
                                        innerTransaction.replace(R.id.setting_frame, apModeConnectDeviceFragment, "other");
                                        innerTransaction.addToBackStack("tag");
                                        innerTransaction.commit();
                                    }
                                }, 100);
                            }
                        }
                    }
                    break;
                // Authentication-error and disconnect messages are only logged here.
                case 4104:
                    AppLog.i(TAG, "receive ERROR_AUTHENTICATING");
                    break;
                case 4101:
                    AppLog.i(TAG, "receive MESSAGE_WIFI_DISCONNECTED");
                    break;
            }
        }
    }
}
