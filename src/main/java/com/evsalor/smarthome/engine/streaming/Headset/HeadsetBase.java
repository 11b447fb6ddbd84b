/*
 * Routes audio output to the speaker, a wired headset or a Bluetooth headset, and keeps that
 * choice current as devices come and go. The constructor gets the AudioManager, builds a filter
 * for wired-plug, Bluetooth connection and Bluetooth power broadcasts, and runs initAudioMode once
 * so that the subclass's priority order picks the first route. After registerHeadsetListener, the
 * inner receiver handles each broadcast. A plug or connect event switches straight to that device,
 * while an unplug, disconnect or Bluetooth power-off hands back to initAudioMode to choose again.
 */
package com.evsalor.smarthome.engine.streaming.Headset;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import io.reactivex.annotations.NonNull;

public abstract class HeadsetBase {
    private static final String TAG = HeadsetBase.class.getSimpleName();
    private Context context;
    private AudioManager audioManager;
    private IntentFilter intentFilter;
    private HeadsetReciver headsetReciver;

    /**
     * Private, so every subclass must go through the Context constructor, the only place the
     * fields are set.
     */
    private HeadsetBase() {
        //不允许外部使用
    }

    /**
     * initAudioMode runs at the end, before any subclass field initializer or constructor body has
     * run, so implementations may rely only on the fields set here.
     */
    public HeadsetBase(@NonNull Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        headsetReciver = new HeadsetReciver();
        initAudioMode();
    }

    /**
     * brief 注册耳机连接改变监听
     */
    public void registerHeadsetListener() {
        // Until this is called, routing stays at what initAudioMode chose during construction.
        context.registerReceiver(headsetReciver, intentFilter);
    }

    /**
     * brief 解注册耳机连接改变监听
     */
    public void unregisterHeadsetListener() {
        if (headsetReciver != null) {
            // Android throws IllegalArgumentException for a receiver that is not currently
            // registered, so call this once for each registerHeadsetListener.
            context.unregisterReceiver(headsetReciver);
        }
    }

    /**
     * brief 检查是否插入有线耳机
     *
     * @return true：有线耳机已插入，false：有线耳机未插入
     */
    boolean isWiredHeadsetOn() {
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * brief 检查是否连接了蓝牙耳机
     *
     * @return true：蓝牙耳机已连接，false：蓝牙耳机未连接
     */
    boolean isBluetoothHeadsetConnected() {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // All three checks must hold: a device without Bluetooth gives a null adapter, and a
        // disabled adapter counts as not connected. Only the HEADSET profile is checked, so a
        // media-only connection returns false.
        return adapter != null
                && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothAdapter.STATE_CONNECTED;
    }

    /**
     * brief 将音频定位到扬声器
     */
    void audioTransfer2Speaker() {
        // Turning on the speakerphone and stopping SCO takes audio off any Bluetooth voice link.
        audioManager.setSpeakerphoneOn(true);
        audioManager.stopBluetoothSco();
        Log.d(TAG, "audioTransfer2Speaker: have setted");
    }

    /**
     * brief 将音频定位到有线耳机
     */
    void audioTransfer2WiredHeadset() {
        // Clears both SCO and the speakerphone, leaving neither to take the output from the wired
        // jack.
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);
        Log.d(TAG, "audioTransfer2WiredHeadset: have setted");
    }

    /**
     * brief 将音频定位到蓝牙耳机
     */
    void audioTransfer2BluetoothHeadset() {
        Log.d(TAG, "audioTransfer2BluetoothHeadset: to set," +
                " isBluetoothScoOn = " + audioManager.isBluetoothScoOn() + " isBluetoothA2dpOn = " + audioManager.isBluetoothA2dpOn());

        // Stopping before starting restarts the SCO link even if one was already up; ScoOn is then
        // set so audio uses it, and the speaker is turned off.
        audioManager.stopBluetoothSco();
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        audioManager.setSpeakerphoneOn(false);
        Log.d(TAG, "audioTransfer2BluetoothHeadset: have setted" +
                ", isBluetoothScoOn = " + audioManager.isBluetoothScoOn() + " isBluetoothA2dpOn = " + audioManager.isBluetoothA2dpOn());
    }

    /**
     * brief 初始化音频定位
     */
    abstract void initAudioMode();


    /**
     * brief 耳机插拔广播接收器
     */
    class HeadsetReciver extends BroadcastReceiver {

        /**
         * The three action checks are independent, and an action matching none of them is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            //有线耳机插拔处理
            if (action.equals(AudioManager.ACTION_HEADSET_PLUG)) {

                // Without the state extra, getIntExtra would give -1 and neither branch would run;
                // the early return makes that case visible in the log.
                if (!intent.hasExtra("state")) {
                    Log.w(TAG, "onReceive: intent has no state");
                    return;
                }
                int state = intent.getIntExtra("state", -1);
                // 1 means plugged and 0 unplugged. A plug switches straight to the wired jack
                // without consulting initAudioMode, so it overrides the subclass order.
                if (state == 1) {
                    Log.d(TAG, "onReceive: wiredHeadset connect");
                    int microphone = intent.getIntExtra("microphone", 0);


                    audioTransfer2WiredHeadset();
                } else if (state == 0) {
                    Log.d(TAG, "onReceive: wiredHeadset disconnect");
                    initAudioMode();
                }
            }
            //蓝牙设备开关处理
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                //获得系统蓝牙开关状态
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // Powering Bluetooth on only logs; routing changes when a later connection-state
                // broadcast arrives.
                if (state == BluetoothAdapter.STATE_ON) {
                    Log.d(TAG, "onReceive: BluetoothState on");
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    Log.d(TAG, "onReceive: BluetoothState off");
                    initAudioMode();
                }
            }
            //蓝牙连接状态处理
            if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                //获得连接状态
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                // A connect goes straight to Bluetooth whatever the subclass priority. A
                // disconnect lets initAudioMode choose again, so HeadsetWiredFirst, for example,
                // returns to the wired jack if it is still plugged in.
                if (state == BluetoothAdapter.STATE_CONNECTED) {
                    Log.d(TAG, "onReceive: BluetoothHeadset connect");
                    audioTransfer2BluetoothHeadset();
                } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                    Log.d(TAG, "onReceive: BluetoothHeadset disconnect");
                    initAudioMode();
                }


            }
        }
    }

}
