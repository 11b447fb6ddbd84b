/*
 * Process-wide cache of SHSetting objects keyed by camera uid. getSetting creates and stores one
 * on first request; remove and clear drop entries, so the next request builds a fresh object that
 * needs initSettingData again.
 */
package com.pelnotix.odlive.engine.setting;

import com.evsalor.smarthome.engine.camera.SHCamera;

import java.util.HashMap;
import java.util.Map;

public class SettingManager {
    private final String TAG = SettingManager.class.getSimpleName();
    private static SettingManager instance;
    private Map<String, SHSetting> settings;

    public SettingManager() {
        settings = new HashMap<>();
    }

    public synchronized static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    /**
     * A newly created SHSetting has no items until its initSettingData is called; calls with the
     * same uid return the same instance.
     */
    public synchronized SHSetting getSetting(SHCamera shCamera) {
        SHSetting shSetting = settings.get(shCamera.getUid());
        if (shSetting == null) {
            shSetting = new SHSetting(shCamera.getUid());
            settings.put(shCamera.getUid(), shSetting);
        }
        return shSetting;
    }

    public synchronized void remove(String uid) {

        if (this.settings != null && this.settings.containsKey(uid)) {
            this.settings.remove(uid);
        }

    }

    public synchronized void clear() {
        if (this.settings != null) {
            this.settings.clear();
        }
    }
}
