package com.evsalor.smarthome.engine.setting;

import java.io.Serializable;

/**
 * A setting's allowed values, min to max in steps of step. Serializable because
 * SettingProLocalSave stores it.
 */
public class RangeItem implements Serializable {
    public int min;
    public int max;
    public int step;

    public RangeItem(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
    }
}
