/*
 * Picks the start-up and fallback route in the order Bluetooth headset, then wired headset, then
 * speaker, using the base class's routing calls.
 */
package com.evsalor.smarthome.engine.streaming.Headset;

import android.content.Context;

import io.reactivex.annotations.NonNull;

public class HeadsetBluetoothFirst extends HeadsetBase {




    public HeadsetBluetoothFirst(@NonNull Context context) {
        super(context);
    }

    @Override
    void initAudioMode() {

        if(isBluetoothHeadsetConnected()){
            audioTransfer2BluetoothHeadset();
        } else {
            if(isWiredHeadsetOn()){
                audioTransfer2WiredHeadset();
            } else {
                audioTransfer2Speaker();
            }
        }
    }




}
