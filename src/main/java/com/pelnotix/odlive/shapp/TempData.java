/*
 * Lazily created singleton that holds the file chosen for playback, plus a static push message
 * shared through the class itself. getInstance is synchronized, so concurrent first calls still
 * create only one instance.
 */
package com.pelnotix.odlive.shapp;

import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.baseutil.push.PushMessage;

public class TempData {
    private static TempData instance = null;
    private final String TAG = TempData.class.getSimpleName();

    public static synchronized TempData getInstance() {
        if (instance == null) {
            instance = new TempData();
        }
        return instance;
    }

    private ICatchFile playICatchFile;
    public static PushMessage notifyPushMessage;

    public ICatchFile getPlayICatchFile() {
        return playICatchFile;
    }

    public void setPlayICatchFile(ICatchFile tempFile) {
        this.playICatchFile = tempFile;
    }
}
