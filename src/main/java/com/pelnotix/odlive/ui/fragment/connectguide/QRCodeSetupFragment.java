package com.pelnotix.odlive.ui.fragment.connectguide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.evsalor.account.AccountManager;
import com.evsalor.account.IAccountOperator;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.qrcode.QRCode;
import com.evsalor.smarthome.engine.OnCallback;
import com.lannotix.smarthome.am.Api;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.entity.SetupQRCodeFlag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QR code setup: shows the camera a QR code holding the home Wi-Fi name and password (and the uid
 * when known). For flags below 256 the flag bits add the parts the camera needs to add itself to
 * the account: an add-device authorization code and the account server's address (no device token
 * is handed out, so that bit adds nothing). Once the camera
 * has read it, "Next" waits for the camera in ApModeConnectDeviceFragment (setup mode 2).
 */
public class QRCodeSetupFragment extends BackHandledFragment implements View.OnClickListener {
    private static final String TAG = QRCodeSetupFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String DEVICE_PASSWORD = "1234";

    private String ssid;
    private String password;
    private String uid;
    private int setupQRCodeFlag;

    private ImageView qrCodeImv;
    private Button nextBtn;

    public static QRCodeSetupFragment newInstance(String ssid, String password, String uid, int setupQRCodeFlag) {
        QRCodeSetupFragment fragment = new QRCodeSetupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, ssid);
        args.putString(ARG_PARAM2, password);
        args.putString(ARG_PARAM3, uid);
        args.putInt(ARG_PARAM4, setupQRCodeFlag);
        fragment.setArguments(args);
        return fragment;
    }

    public QRCodeSetupFragment() {
        // Required empty public constructor
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ssid = getArguments().getString(ARG_PARAM1);
            password = getArguments().getString(ARG_PARAM2);
            uid = getArguments().getString(ARG_PARAM3);
            setupQRCodeFlag = getArguments().getInt(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode_setup, container, false);
        qrCodeImv = view.findViewById(R.id.qrcode_imv);
        nextBtn = view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);
        nextBtn.setEnabled(false);
        if (hasPart(SetupQRCodeFlag.AUTHORIZATION_CODE)) {
            // Without a uid (a camera set up from the guide) the code is asked for the account.
            IAccountOperator accountOperator = AccountManager.getInstance(getContext()).getAccountOperate();
            String user = uid != null ? uid : accountOperator.getAccount().getId();
            accountOperator.getAddDeviceAuthorizationCode(user, DEVICE_PASSWORD, new OnCallback<String>() {
                @Override
                public void onSuccess(String code) {
                    showQRCode(code);
                }

                @Override
                public void onError(String errorMsg) {
                    AppLog.e(TAG, "getAddDeviceAuthorizationCode onError: " + errorMsg);
                    if (getActivity() != null) {
                        MyToast.show(getActivity(), errorMsg);
                    }
                }
            });
        } else {
            showQRCode(null);
        }
        return view;
    }

    /**
     * Flags from 256 on (setup and Wi-Fi change of a scanned uid) select no parts.
     */
    private boolean hasPart(int part) {
        return setupQRCodeFlag < SetupQRCodeFlag.UUID_SETUP && (setupQRCodeFlag & part) != 0;
    }

    private void showQRCode(String authorizationCode) {
        JSONObject content = new JSONObject();
        try {
            content.put("ssid", ssid);
            content.put("password", password);
            content.putOpt("uid", uid);
            content.putOpt("code", authorizationCode);
            if (hasPart(SetupQRCodeFlag.SEVER_ADDRESS)) {
                content.put("server", Api.getInstance().getRetrofit().baseUrl().toString());
            }
        } catch (JSONException e) {
            AppLog.e(TAG, "showQRCode: " + e.getMessage());
            return;
        }
        Bitmap bitmap = QRCode.createImage(content.toString(), QRCode.WIDTH, QRCode.WIDTH, null);
        qrCodeImv.setImageBitmap(bitmap);
        nextBtn.setEnabled(bitmap != null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // No device access token is handed to the camera, so none is left to revoke (param6).
            ApModeConnectDeviceFragment fragment = ApModeConnectDeviceFragment.newInstance(ssid, password,
                    DEVICE_PASSWORD, uid, 2, null, setupQRCodeFlag);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.setting_frame, fragment, "other");
            transaction.addToBackStack("tag");
            transaction.commit();
        }
    }
}
