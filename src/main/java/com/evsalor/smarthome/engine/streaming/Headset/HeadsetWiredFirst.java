/*
 * Picks the start-up and fallback route in the order wired headset, then Bluetooth headset, then
 * speaker; the base class runs this at construction and after unplug, disconnect or Bluetooth
 * power-off.
 */
package com.evsalor.smarthome.engine.streaming.Headset;

import android.content.Context;

import io.reactivex.annotations.NonNull;

public class HeadsetWiredFirst extends HeadsetBase {



    public HeadsetWiredFirst(@NonNull Context context) {
        super(context);
    }



    @Override
    void initAudioMode() {
        if(isWiredHeadsetOn()){
            audioTransfer2WiredHeadset();
        } else {
            if(isBluetoothHeadsetConnected()){
                audioTransfer2BluetoothHeadset();
            } else {
                audioTransfer2Speaker();
            }
        }
    }


}
