/*
 * Drives a camera setup screen. Once the view exists it runs a 120-second progress display and
 * takes one of several paths chosen by setupMode and setupQRCodeFlag. With setupMode other than 2
 * it runs a smart-link search and waits for the phone to join a network other than apssid, or
 * mobile data. It then reaches the camera by uid through a TUTK session and offers name entry,
 * push registration and account binding. With setupMode 2 it either waits up to 90 seconds for a
 * pushed observer message or connects to the camera directly. Timers and worker threads hand their
 * results to MyHandler, and most failure routes go through showFailedDialog, which calls
 * configFinish before any dialog.
 */
package com.pelnotix.odlive.ui.fragment.connectguide;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotix.smarthome.Session;
import com.lannotix.smarthome.exception.IchTutkCannotFindDeviceException;
import com.lannotix.smarthome.exception.IchTutkDeviceIsSleepException;
import com.lannotix.smarthome.exception.IchTutkDeviceOffLineException;
import com.lannotix.smarthome.exception.IchTutkTimeOutException;
import com.lannotix.smarthome.exception.IchUnknownException;
import com.evsalor.account.AccountManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.basecomponent.prompt.MyProgressDialog;
import com.evsalor.basecomponent.prompt.MyToast;
import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushCallback;
import com.evsalor.baseutil.push.PushManager;
import com.evsalor.baseutil.push.PushMessage;
import com.evsalor.smarthome.engine.OnCallback;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.messagecenter.MessageObserverManager;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.smartlink.SmartLinkControl;
import com.pelnotix.odlive.engine.uidshare.QREncryption;
import com.pelnotix.odlive.ui.customcomponent.ImageProgressView;
import com.pelnotix.odlive.ui.dialog.SettingDialog.InitCameraNameDialog;
import com.pelnotix.odlive.utils.net.WifiCheck;
import com.pelnotix.odlive.utils.net.WifiListener;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Use the {@link ApModeConnectDeviceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ApModeConnectDeviceFragment extends BackHandledFragment implements View.OnClickListener {
    private final String TAG = ApModeConnectDeviceFragment.class.getSimpleName();
    /**
     * Created in onCreate on the calling thread. Timer tasks and worker threads post through it so
     * UI work runs there, and WifiListener and SmartLinkControl are given it as well.
     */
    private MyHandler handler;
    /**
     * Guards startSearch and stopSearch, so a second start is ignored and stop releases control
     * only once.
     */
    private boolean isSearch = false;
    /**
     * Argument keys in newInstance order: 1 ssid, 2 password, 3 devicePassword, 4 uid, 5
     * setupMode, 6 apssid, 7 setupQRCodeFlag.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";

    private String ssid;
    private String password;
    private String uid;
    private String apssid;

    private String accessToken;

    private String devicePassword;
    private int setupMode;
    private int setupQRCodeFlag;
    /**
     * Present only between startSearch and stopSearch.
     */
    private SmartLinkControl control;
    private WifiCheck wifiCheck;
    /**
     * Static, so one listener is shared across instances; registerWifiReceiver creates it lazily
     * and unregisterWifiReceiver drops it.
     */
    private static WifiListener wifiListener;
    private Timer connectWifiTimer;
    /**
     * Armed by connectWifi for CONNECT_WIFI_TIMEOUT. It is cancelled when a connected message
     * arrives or by configFinish.
     */
    private Timer connectTimeoutTimer;
    /**
     * In setupMode 2 with flag 0 to 255, fires after SETUP_PUSH_MSG_TIMEOUT_MS unless an observer
     * result arrives first. That observer calls configFinish, which cancels this timer.
     */
    private Timer addDeviceTimer;

    /**
     * The one-second progress timer started by startTimer.
     */
    private Timer timer;
    /**
     * 60 seconds after connectWifi starts, the absence of a connected message sends 4103, which
     * shows the Wi-Fi timeout dialog.
     */
    private int CONNECT_WIFI_TIMEOUT = 60 * 1000;
    private int CONNECT_PERIOD = 15 * 1000;

    private ImageProgressView imageProgressView;
    /**
     * In seconds. It is both the progress maximum and the cutoff for TUTK retries, compared
     * against curTime, which the progress timer raises once per second.
     */
    private double searchTime = 120;
    private int curTime = 0;
    private TextView titleTxv;
    /**
     * Cleared on the first connected message, so later Wi-Fi or mobile events do not start a
     * second connectCamera.
     */
    private boolean needToConnectCamera = true;
    private String curUid;

    /**
     * Created lazily and kept, so deleteObserver can remove the same instances from
     * MessageObserverManager.
     */
    private Observer addDeviceSuccessfulObserver;
    private Observer addDeviceFailedObserver;
    private Observer configWifiObserver;

    private QREncryption qrEncryption;

    /**
     * Polled by the tryToConnectCamera worker loop; once it is true the loop stops retrying and no
     * callback is delivered.
     */
    private boolean backPressed = false;

    /**
     * 90 seconds of waiting for a pushed result in setupMode 2 before the timeout dialog appears.
     */
    private static final int SETUP_PUSH_MSG_TIMEOUT_MS = 90 * 1000;

    public ApModeConnectDeviceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param ssid
     * @param password
     * @param uid
     * @param setupMode
     * @return A new instance of fragment ApModeConnectDeviceFragment.
     */
    public static ApModeConnectDeviceFragment newInstance(String ssid, String password, String devicePassword, String uid, int setupMode, String apssid, int setupQRCodeFlag) {
        // Values go under ARG_PARAM1 to ARG_PARAM7 in parameter order, and onCreate reads them
        // back from the same keys.
        ApModeConnectDeviceFragment fragment = new ApModeConnectDeviceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, ssid);
        args.putString(ARG_PARAM2, password);
        args.putString(ARG_PARAM3, devicePassword);
        args.putString(ARG_PARAM4, uid);
        args.putInt(ARG_PARAM5, setupMode);
        args.putString(ARG_PARAM6, apssid);
        args.putInt(ARG_PARAM7, setupQRCodeFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        AppLog.d(TAG, "onBackPressed");
        // Set before configFinish, so a running tryToConnectCamera worker sees it after its
        // current attempt and exits without calling back.
        backPressed = true;
        configFinish();
        getActivity().finish();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default. For example, setupMode stays 0, which
        // leads onCreateView to startSearch.
        if (getArguments() != null) {
            ssid = getArguments().getString(ARG_PARAM1);
            password = getArguments().getString(ARG_PARAM2);
            devicePassword = getArguments().getString(ARG_PARAM3);
            uid = getArguments().getString(ARG_PARAM4);
            setupMode = getArguments().getInt(ARG_PARAM5);
            apssid = getArguments().getString(ARG_PARAM6);
            accessToken = getArguments().getString(ARG_PARAM6);
            setupQRCodeFlag = getArguments().getInt(ARG_PARAM7);
        }
        // Must exist before onCreateView, which posts through it on every path.
        handler = new MyHandler();
        // Both passwords are masked in the log.
        AppLog.d(TAG, "param1=" + ssid + " param2=***" + " param3=***" + " param4=" + uid + " param5=" + setupMode +" param6=" + apssid + " setupQRCodeFlag = " + setupQRCodeFlag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ap_mode_connect_device, container, false);
        titleTxv = view.findViewById(R.id.text_title);
        imageProgressView = view.findViewById(R.id.imageProgressView);
        imageProgressView.setOnClickListener(this);
        // Progress starts on every path, and its curTime also bounds the TUTK retries.
        startTimer();
        // Setup mode 2 picks by setupQRCodeFlag: 0 waits for the Wi-Fi config message, 1 to 255
        // waits for the add-device messages, and any other value (negative, 256 or more, such as
        // 257) connects to uid at once. Other modes start the smart-link search.
        if (setupMode == 2) {
            if (setupQRCodeFlag == 0) {
                addDeviceTimer = new Timer();
                addDeviceTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A TimerTask runs on the Timer's own thread, so the failure dialog is
                        // posted to the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.e(TAG, "config wifi timeout, SETUP_PUSH_MSG_TIMEOUT_MS = " + SETUP_PUSH_MSG_TIMEOUT_MS);
                                showFailedDialog(R.string.setup_config_wifi_timeout);
                            }
                        });
                    }
                }, SETUP_PUSH_MSG_TIMEOUT_MS);
                setConfigWiFiObserver();
            } else if ((setupQRCodeFlag > 0) && (setupQRCodeFlag < 256)) {
                // Same race as above, but against the add-device observers, with the setup-device
                // timeout text.
                addDeviceTimer = new Timer();
                addDeviceTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.e(TAG, "setup device timeout, SETUP_PUSH_MSG_TIMEOUT_MS = " + SETUP_PUSH_MSG_TIMEOUT_MS);
                                showFailedDialog(R.string.setup_device_timeout);
                            }
                        });
                    }
                }, SETUP_PUSH_MSG_TIMEOUT_MS);
                setAddDeviceObserver();
            } else {
                // Posted rather than called, so connectCamera runs only after onCreateView has
                // returned on the same thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectCamera(uid);
                    }
                });
            }
        } else {
            startSearch();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops listening to network changes while the fragment is paused.
        unregisterWifiReceiver();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Observers are removed first so no pushed message reaches this fragment after detach;
        // configFinish then stops timers, search and the progress display.
        deleteObserver();
        configFinish();
        AppLog.i(TAG, "onDetach");
    }

    @Override
    public void onClick(View v) {
        AppLog.i(TAG, "click the v.getEncryptUid() =" + v.getId());
        v.getId();
    }

    /**
     * Cancels all three connection timers, the search and the progress timer. For flags 1 to 255
     * it also asks AccountManager to remove the access token. Each resource is nulled or flagged
     * off after release, so repeated calls from back press, onDetach, observers and failure
     * dialogs do nothing the second time.
     */
    void configFinish() {
        if (connectWifiTimer != null) {
            connectWifiTimer.cancel();
            connectWifiTimer = null;
        }
        if (connectTimeoutTimer != null) {
            connectTimeoutTimer.cancel();
            connectTimeoutTimer = null;
        }
        if (addDeviceTimer != null) {
            addDeviceTimer.cancel();
            addDeviceTimer = null;
        }
        stopSearch();
        stopTimer();
        if ((setupQRCodeFlag > 0) && (setupQRCodeFlag < 256)) {
            // remove token
            if (accessToken != null && !accessToken.isEmpty()) {
                AccountManager.getInstance(getActivity()).removeAccessTokenAsync(accessToken);
                // Cleared, so token removal is requested at most once.
                accessToken = null;
            }
        }
    }

    /**
     * Starts the smart-link exchange in link mode 2 with the network ssid, password, device
     * password and uid; results arrive through the listener.
     */
    private void startSearch() {
        if (isSearch == true) {
            AppLog.d(TAG, "startSearch is search!");
            return;
        } else {
            isSearch = true;
        }
        AppLog.d(TAG, "startSearch ssid=" + ssid + " password=***");
        control = new SmartLinkControl(getActivity(), handler);
        control.setLinkMode(2);
        control.startLink(ssid, password, devicePassword, uid, new SmartLinkControl.OnReceiveResultListener() {

            @Override
            public void OnFailed() {
                AppLog.e(TAG, "startSearch startLink OnFailed, setup device failed");
                // Both dialog buttons finish the activity, so try again does not restart the
                // search here.
                MyToast.show(getActivity(), R.string.text_camera_config_error);
                stopSearch();
                showFailedDialog(R.string.text_camera_config_error, new AppDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onSure() {
                        getActivity().finish();
                    }

                    @Override
                    public void onCancel() {
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void OnResult(String result) {
                AppLog.d(TAG, "startSearch startLink OnResult result=" + result);
                QREncryption qrEncryption = new QREncryption();
                String uid = null;
                // The result string is decoded to a token and the token to a uid. When either step
                // throws, the exception is only printed and the field uid keeps its earlier value,
                // because the assignment follows both calls.
                try {
                    String token = qrEncryption.getTokenFromQRString(result);
                    uid = qrEncryption.getUidFromQRString(token);
                    ApModeConnectDeviceFragment.this.uid = uid;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is registered before connectWifi, so the connected message that
                // ends the wait can be received; stopSearch then releases control.
                registerWifiReceiver();
                stopSearch();
                connectWifi();
            }
        });

    }

    /**
     * Releases control only while a search is running; stopLink gets a null listener.
     */
    private void stopSearch() {
        if (isSearch == false) {
            return;
        } else {
            isSearch = false;
        }
        if (control != null) {
            control.stopLink(null);
            control = null;
        }
    }

    /**
     * Shows the wait dialog and, from a short-lived thread, arms connectTimeoutTimer for
     * CONNECT_WIFI_TIMEOUT. When the timer fires it cancels connectWifiTimer if set and sends 4103
     * to the handler, which closes the dialog and shows the Wi-Fi timeout failure. A connected
     * message that arrives first cancels the timer instead.
     */
    private void connectWifi() {

        MyProgressDialog.showProgressDialog(this.getActivity(), R.string.wait);
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectTimeoutTimer = new Timer();
                connectTimeoutTimer.schedule(new TimerTask() {
                    public void run() {
                        if (connectWifiTimer != null) {
                            connectWifiTimer.cancel();
                            connectWifiTimer = null;
                        }
                        handler.obtainMessage(4103).sendToTarget();
                    }
                }, CONNECT_WIFI_TIMEOUT);
            }
        }).start();
    }

    /**
     * A listener created earlier is reused as is, together with the handler it was built with.
     */
    public void registerWifiReceiver() {
        if (wifiListener == null) {
            wifiListener = new WifiListener(getActivity(), handler);
        }
        wifiListener.registerReceiver();
    }

    /**
     * Unregisters and drops the listener, so the next registerWifiReceiver builds a new one.
     */
    public void unregisterWifiReceiver() {
        if (wifiListener != null) {
            wifiListener.unregisterReceiver();
            wifiListener = null;
        }
    }

    /**
     * On a worker thread, calls Session.enableTutk for uid again and again. The loop stops when
     * enableTutk returns, a non-retryable exception is thrown, back is pressed, curTime reaches
     * 120 or 40 is counted. Results reach the handler thread: onSuccess comes 3 seconds after
     * disableTutk, onError comes at once, and after a back press nothing is delivered.
     */
    void tryToConnectCamera(final String uid, final OnCallback<Void> onCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isEnableTutkCompleted = false;
                AppLog.d(TAG, "start enable tutk");
                Session session = new Session();
                int count = 1;
                // Wait before each attempt: 5 seconds, or 1 ms in setupMode 2.
                int sleeptime = 5000;
                if (setupMode == 2) {
                    sleeptime = 1;
                }
                AppLog.d(TAG, "enable tutk count: " + count + ", set sleeptime = " + sleeptime);
                // Only retryable exceptions loop. An enableTutk call that returns ends the loop
                // with its result, true or false.
                while (backPressed == false) {
                    try {
                        // The TUTK library load is repeated on each attempt, before the wait.
                        SHCamera.loadTUTKLib();
                        Thread.sleep(sleeptime);
                        boolean ret = session.enableTutk(uid, true);
                        AppLog.d(TAG, "end enable tutk count: " + count + " ret = " + ret);
                        isEnableTutkCompleted = ret;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (e instanceof IchTutkDeviceIsSleepException ||
                                e instanceof IchTutkDeviceOffLineException ||
                                e instanceof IchTutkTimeOutException ||
                                e instanceof IchTutkCannotFindDeviceException ||
                                e instanceof IchUnknownException) {
                            AppLog.e(TAG, "enable tutk count: " + count + " failed, exception: " + e.getClass().getSimpleName() + ", msg: " + e.getMessage() + ", continue");
                            count++;
                            // Count 40 means 39 failed attempts. curTime is the progress counter,
                            // so this cutoff is also 120 seconds after startTimer.
                            if (curTime >= searchTime || count >= 40) {
                                AppLog.e(TAG, "enable tutk timeout, cutTime: " + curTime + ", connectCount: " + count);
                                break;
                            }

                            // The wait shortens after the first failures: 4000 ms at count 2, 3000
                            // at count 3, 2000 at count 4. It then stays at 2000 for every later
                            // attempt, and setupMode 2 follows the same sequence.
                            if (count < 5) {
                                // the first attempt may have slept only 1 ms; restart from 5 s
                                if (sleeptime == 1) {
                                    sleeptime = 5000;
                                }
                                sleeptime -= 1000;
                                if (sleeptime < 0) {
                                    sleeptime = 1000;
                                }
                                AppLog.d(TAG, "enable tutk count: " + count + ", set sleeptime = " + sleeptime);
                            }
                            AppLog.d(TAG, "enable tutk count: " + count + ", sleeptime: " + sleeptime);
                        } else {
                            AppLog.e(TAG, "enable tutk count: " + count + " failed, exception: " + e.getClass().getSimpleName() + ", msg: " + e.getMessage() + ", break");
                            break;
                        }
                    }
                }
                // After a back press an enabled session is disabled and no callback runs, so
                // neither the dialog nor the activity is touched.
                if (backPressed == true) {
                    if (isEnableTutkCompleted == true) {
                        session.disableTutk();
                    }
                    AppLog.e(TAG, "backPressed, stop enable tutk");
                    return;
                }
                if (isEnableTutkCompleted == true) {
                    AppLog.d(TAG, "end enable tutk succeed");
                    // The session is enabled and then disabled here; success is reported 3 seconds
                    // later on the handler thread.
                    session.disableTutk();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onSuccess(null);
                        }
                    }, 3000);
                } else {
                    AppLog.e(TAG, "end enable tutk failed");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onError("enableTutk error");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Registers the uid with PushManager and continues to bindCamera on success. On error it
     * closes the wait dialog and maps code 10052 to the limit message and any other code to the
     * generic push error. Try again reopens the wait dialog and registers the same camera again.
     */
    private void registerCamera(final SHCamera camera) {
        PushManager.getInstance().registerDevice(camera.getUid(), new PushCallback() {
            @Override
            public void onSuccess() {
                bindCamera(camera);
            }

            @Override
            public void onError(int errCode) {
                MyProgressDialog.closeProgressDialog();
                AppLog.d(TAG, "registerDevice onError: " + errCode);
                int resMsg;
                if (errCode == 10052) {
                    resMsg = R.string.push_register_number_exceed_limit;
                } else {
                    resMsg = R.string.push_register_error;
                }
                showFailedDialog(resMsg, new AppDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onSure() {
                        MyProgressDialog.showProgressDialog(getActivity(), R.string.wait);
                        registerCamera(camera);
                    }

                    @Override
                    public void onCancel() {
                        getActivity().finish();
                    }
                });
            }
        });
    }

    /**
     * Adds the camera to the account through the camera operator. On success it stores the
     * returned entity's id as the remote cam id and calls PushManager.mapping, finishing the
     * activity whether mapping succeeds or fails. An add failure shows a toast plus a retry dialog
     * that repeats bindCamera.
     */
    private void bindCamera(final SHCamera camera) {
        AccountManager.getInstance(getContext()).getCameraOperator().addCamera(camera, new OnCallback() {
            @Override
            public void onSuccess(Object o) {
                AppLog.i(TAG, "bindCamera onSuccess");
                // onSuccess must receive a lannotix Camera entity here, or the cast throws.
                camera.setRemoteCamId(((com.lannotix.smarthome.am.entity.Camera) o).getId());
                PushManager.getInstance().mapping(camera.getUid(), new PushCallback() {
                    @Override
                    public void onSuccess() {
                        AppLog.i(TAG, "mapping onSuccess");
                        getActivity().finish();
                        MyProgressDialog.closeProgressDialog();
                    }

                    @Override
                    public void onError(int i) {
                        AppLog.e(TAG, "mapping onError: " + i);
                        getActivity().finish();
                        MyProgressDialog.closeProgressDialog();
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                MyProgressDialog.closeProgressDialog();
                AppLog.e(TAG, "bindCamera onError:" + errorMsg);
                MyToast.show(getContext(), errorMsg);
                showFailedDialog(R.string.text_bind_camera_error, new AppDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onSure() {
                        MyProgressDialog.showProgressDialog(getActivity(), R.string.wait);
                        bindCamera(camera);
                    }

                    @Override
                    public void onCancel() {
                        getActivity().finish();
                    }
                });
            }
        });
    }

    /**
     * Shows the wait dialog on the handler thread and runs tryToConnectCamera. On success it calls
     * configFinish and, while the activity is alive, either toasts and finishes (flag 257) or asks
     * for a name and registers a new admin SHCamera. On error the retry button calls connectCamera
     * again with the same uid.
     */
    private void connectCamera(final String uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyProgressDialog.showProgressDialog(getActivity(), R.string.wait);
            }
        });
        tryToConnectCamera(uid, new OnCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                MyProgressDialog.closeProgressDialog();
                configFinish();
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    // For flag 257 the name comes from CameraManager.getCamera(uid), so that
                    // camera must already be held by CameraManager.
                    if (setupQRCodeFlag == 257) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // $1 in the success text is replaced with the camera's name.
                                MyToast.show(getContext(), getString(R.string.setup_config_wifi_successful).replace("$1", CameraManager.getInstance().getCamera(uid).getCamName()));
                                getActivity().finish();
                            }
                        });
                    } else {
                        InitCameraNameDialog initCameraNameDialog = new InitCameraNameDialog(getContext());
                        // The default name is the first five characters of uid; for example, uid
                        // ABCDE12345 gives ABCDE.
                        initCameraNameDialog.setName(uid.substring(0, 5));
                        initCameraNameDialog.setOnSettingCompleteListener(new InitCameraNameDialog.OnSettingCompleteListener() {
                            @Override
                            public void onOptionSettingComplete(String cameraName) {
                                MyProgressDialog.showProgressDialog(getActivity(), R.string.wait);
                                // The camera gets the entered name and devicePassword, is marked
                                // admin and takes its push type from SystemInfo before
                                // registration.
                                final SHCamera camera = new SHCamera(getContext(), uid, cameraName, devicePassword);
                                camera.setAdmin(true);
                                camera.setPushType(SystemInfo.getPushType(getContext()));
                                registerCamera(camera);
                            }
                        });
                        initCameraNameDialog.show();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                MyProgressDialog.closeProgressDialog();
                MyToast.show(getContext(), errorMsg);
                AppLog.e(TAG, "connect camera failed, errorMsg = " + errorMsg);
                showFailedDialog(R.string.text_connect_camera_error, new AppDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onSure() {
                        connectCamera(uid);
                    }

                    @Override
                    public void onCancel() {
                        getActivity().finish();
                    }
                });
            }
        });
    }

    /**
     * Ticks every second from time zero on the Timer thread. Each tick below searchTime posts a UI
     * update and then increments curTime, and at 120 the timer cancels itself.
     */
    void startTimer() {
        AppLog.d(TAG, "startTimer");
        imageProgressView.setMaxProgress((int) searchTime);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (curTime >= searchTime) {
                    timer.cancel();
                    timer = null;
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // curTime is read when the post runs on the handler thread. With
                            // searchTime 120, curTime 90 gives 90 / 120 * 100 = 75 percent.
                            int progress = (int) (curTime / searchTime * 100.0);
                            if (progress > 100) {
                                progress = 100;
                            }
                            titleTxv.setText(String.valueOf(progress) + "%");
                            imageProgressView.setCurrentProgress(curTime);
                        }
                    });
                    curTime++;
                }
            }
        }, 0, 1 * 1000);
    }

    /**
     * Does nothing once the timer is gone, so configFinish can call it repeatedly.
     */
    void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            AppLog.d(TAG, "stopTimer: timer.cancel();");
        }
    }

    /**
     * Runs configFinish before showing anything, so timers and search stop even when the activity
     * is finishing and no dialog appears. The caller's listener decides what try again and cancel
     * do.
     */
    void showFailedDialog(int resId, AppDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        AppLog.e(TAG, "showFailedDialog: " + getString(resId));
        configFinish();
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            AppDialog.showDialogHint(getActivity(), resId, R.string.text_try_again, R.string.text_cancel, onDialogButtonClickListener);
        }
    }

    /**
     * Variant whose two buttons both finish the activity.
     */
    void showFailedDialog(int resId) {
        AppLog.e(TAG, "showFailedDialog: " + getString(resId));
        configFinish();
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            AppDialog.showDialogHint(getActivity(), resId, R.string.text_try_again, R.string.text_cancel,
                    new AppDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onSure() {
                            getActivity().finish();
                        }

                        @Override
                        public void onCancel() {
                            getActivity().finish();
                        }
                    });
        }
    }

    /**
     * Adds observers for message ids 1201 and 1202 to MessageObserverManager. Each posts its work
     * to the handler, then closes the wait dialog and calls configFinish before anything else. A
     * PushMessage on 1201 opens the name dialog, and setDeviceName applies the name to its
     * deviceId. On 1202, code -7 explains that the device is already registered; any other code or
     * a null argument shows the generic setup failure.
     */
    private void setAddDeviceObserver() {
        if (addDeviceSuccessfulObserver == null) {
            addDeviceSuccessfulObserver = new Observer() {
                @Override
                public void update(Observable o, final Object arg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                            configFinish();
                            if (arg == null) {
                                AppLog.e(TAG, "addDeviceSuccessfulObserver, arg == null, add device failed");
                                showFailedDialog(R.string.setup_device_failed);
                            } else {
                                PushMessage pushMessage = (PushMessage) arg;
                                final String deviceId = pushMessage.deviceId;
                                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                    InitCameraNameDialog initCameraNameDialog = new InitCameraNameDialog(getContext());
                                    initCameraNameDialog.setOnSettingCompleteListener(new InitCameraNameDialog.OnSettingCompleteListener() {
                                        @Override
                                        public void onOptionSettingComplete(final String deviceName) {
                                            setDeviceName(deviceId, deviceName);
                                        }
                                    });
                                    initCameraNameDialog.show();
                                }
                            }
                        }
                    });
                }
            };
        }
        if (addDeviceFailedObserver == null) {
            addDeviceFailedObserver = new Observer() {
                @Override
                public void update(Observable o, final Object arg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                            configFinish();
                            if (arg == null) {
                                AppLog.e(TAG, "addDeviceFailedObserver, arg == null, add device failed");
                                showFailedDialog(R.string.setup_device_failed);
                            } else {
                                PushMessage pushMessage = (PushMessage) arg;
                                int errCode = pushMessage.errCode;
                                // -7 is the code the log calls already registered. A camera known
                                // locally by remote id gives a message with its role in $1
                                // (register for admin, subscribe otherwise) and its name in $2;
                                // otherwise the registered-by-others text shows. Each of these
                                // dialogs finishes the activity on OK.
                                if (errCode == -7) {
                                    AppLog.e(TAG, "addDeviceFailedObserver, already register, errorCode = " + errCode + ", deviceId = " + pushMessage.deviceId);
                                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                        if (pushMessage.deviceId != null &&
                                                !pushMessage.deviceId.isEmpty()) {
                                            SHCamera cameraByRemoteCamId = CameraManager.getInstance().getCameraByRemoteCamId(pushMessage.deviceId);

                                            if (cameraByRemoteCamId != null) {
                                                String str = cameraByRemoteCamId.getCamName();
                                                boolean admin = cameraByRemoteCamId.isAdmin();
                                                String titleStr = "";
                                                if (admin) {
                                                    titleStr = getContext().getString(R.string.text_register);
                                                } else {
                                                    titleStr = getContext().getString(R.string.text_subscribe);
                                                }
                                                AppDialog.showDialogWarn(getActivity(), getContext().getString(R.string.text_you_already_register_this_camera).replace("$1", titleStr).replace("$2", str), new AppDialog.OnDialogSureClickListener() {
                                                    @Override
                                                    public void onSure() {
                                                        getActivity().finish();
                                                    }
                                                });
                                            } else {
                                                AppDialog.showDialogWarn(getActivity(), getContext().getString(R.string.text_registered_by_others),
                                                        new AppDialog.OnDialogSureClickListener() {
                                                            @Override
                                                            public void onSure() {
                                                                getActivity().finish();
                                                            }
                                                        });
                                            }
                                        } else {
                                            AppDialog.showDialogWarn(getActivity(), getContext().getString(R.string.text_registered_by_others), new AppDialog.OnDialogSureClickListener() {
                                                @Override
                                                public void onSure() {
                                                    getActivity().finish();
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    AppLog.e(TAG, "addDeviceFailedObserver, add device failed, errorCode = " + errCode);
                                    showFailedDialog(R.string.setup_device_failed);
                                }
                            }
                        }
                    });
                }
            };
        }
        MessageObserverManager.getInstance().addMsgObserver(1201, addDeviceSuccessfulObserver);
        MessageObserverManager.getInstance().addMsgObserver(1202, addDeviceFailedObserver);
    }

    /**
     * Renames the account camera for the deviceId from the push message. Success finishes the
     * activity; failure shows a retry that repeats setDeviceName with the same values.
     */
    private void setDeviceName(final String deviceId, final String deviceName) {
        MyProgressDialog.showProgressDialog(getActivity(), R.string.wait);
        AccountManager.getInstance(getContext()).getCameraOperator().changeCameraName(deviceId, deviceName,
                new OnCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        MyProgressDialog.closeProgressDialog();
                        getActivity().finish();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        MyProgressDialog.closeProgressDialog();
                        AppLog.e(TAG, "setDeviceName, add device failed, errorMsg = " + errorMsg);
                        showFailedDialog(R.string.text_bind_camera_error, new AppDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onSure() {
                                setDeviceName(deviceId, deviceName);
                            }

                            @Override
                            public void onCancel() {
                                getActivity().finish();
                            }
                        });
                    }
                });
    }

    /**
     * Adds an observer for message id 303, whose argument is an int result. 0 toasts success with
     * the CameraManager name for uid and finishes; any other value, or null, shows the Wi-Fi
     * config failure.
     */
    private void setConfigWiFiObserver() {
        if (configWifiObserver == null) {
            configWifiObserver = new Observer() {
                @Override
                public void update(Observable o, final Object arg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyProgressDialog.closeProgressDialog();
                            configFinish();
                            if (arg == null) {
                                AppLog.e(TAG, "configWifiObserver, arg == null, config wifi failed");
                                showFailedDialog(R.string.setup_config_wifi_failed);
                            } else {
                                int result = (int) arg;
                                AppLog.e(TAG, "configWifiObserver, result = " + result);
                                if (result != 0) {
                                    AppLog.e(TAG, "configWifiObserver, config wifi failed, result = " + result);
                                    showFailedDialog(R.string.setup_config_wifi_failed);
                                } else {
                                    AppLog.i(TAG, "configWifiObserver, config wifi successful, result = " + result);
                                    MyToast.show(getContext(), getString(R.string.setup_config_wifi_successful).replace("$1", CameraManager.getInstance().getCamera(uid).getCamName()));
                                    getActivity().finish();
                                }
                            }

                        }
                    });
                }
            };
        }
        MessageObserverManager.getInstance().addMsgObserver(303, configWifiObserver);
    }

    /**
     * Removes only observers that were created, under the ids they were added with, and nulls them
     * so a later set call builds new ones.
     */
    private void deleteObserver() {
        if (addDeviceSuccessfulObserver != null) {
            MessageObserverManager.getInstance().deleteMsgObserver(1201, addDeviceSuccessfulObserver);
            addDeviceSuccessfulObserver = null;
        }
        if (addDeviceFailedObserver != null) {
            MessageObserverManager.getInstance().deleteMsgObserver(1202, addDeviceFailedObserver);
            addDeviceFailedObserver = null;
        }
        if (configWifiObserver != null) {
            MessageObserverManager.getInstance().deleteMsgObserver(303, configWifiObserver);
            configWifiObserver = null;
        }
    }

    /**
     * Handles the message codes named in its logs on the thread that created it. Codes 4101 and
     * 4104 are only logged.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4101: {
                    AppLog.i(TAG, "receive MESSAGE_WIFI_DISCONNECTED");
                    break;
                }
                case 4102: {
                    String ssid = (String) msg.obj;
                    AppLog.i(TAG, "receive MESSAGE_WIFI_CONNECTED, ssid: " + ssid);
                    // Joining the device's own network (apssid) is ignored; any other network ends
                    // the wait.
                    if (ssid != null && !ssid.equals(apssid)) {
                        AppLog.i(TAG, "connect to ssid: " + ssid);
                        if (connectWifiTimer != null) {
                            connectWifiTimer.cancel();
                            connectWifiTimer = null;
                        }
                        if (connectTimeoutTimer != null) {
                            connectTimeoutTimer.cancel();
                            connectTimeoutTimer = null;
                        }
                        if (needToConnectCamera == false) {
                            return;
                        }
                        // Five seconds after the first qualifying event, connectCamera runs with
                        // the current uid, which OnResult may have replaced.
                        needToConnectCamera = false;
                        unregisterWifiReceiver();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectCamera(uid);
                            }
                        }, 5000);
                    }
                    break;
                }

                case 4107: {
                    AppLog.i(TAG, "receive MESSAGE_MOBILE_CONNECTED");
                    // A mobile data connection also ends the wait, with no ssid check.
                    if (connectWifiTimer != null) {
                        connectWifiTimer.cancel();
                        connectWifiTimer = null;
                    }
                    if (connectTimeoutTimer != null) {
                        connectTimeoutTimer.cancel();
                        connectTimeoutTimer = null;
                    }
                    if (needToConnectCamera == false) {
                        return;
                    }
                    needToConnectCamera = false;
                    unregisterWifiReceiver();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectCamera(uid);
                        }
                    }, 5000);
                    break;
                }

                case 4103: {
                    // Sent only by the connectTimeoutTimer task in connectWifi.
                    MyProgressDialog.closeProgressDialog();
                    AppLog.e(TAG, "receive CONNECT_WIFI_FAILED, connect wifi timeout");
                    MyToast.show(getContext(), R.string.connect_timeout);
                    showFailedDialog(R.string.text_connect_wifi_timeout);
                    break;
                }

                case 4104: {
                    AppLog.e(TAG, "receive ERROR_AUTHENTICATING");
                    break;
                }
            }
        }
    }
}
