/*
 * Maps the bar's 0..max positions to setting values with value = min + position × step, and maps
 * values back by integer division.
 */
package com.pelnotix.odlive.ui.customcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar over a setting's own range: min to max in steps (e.g. 10..60 by 5). Progress given to
 * and reported by it is in those units, not the bar's 0..n positions.
 */
public class CustomSeekBar extends SeekBar {
    private int minValue = 0;
    private int maxValue = 100;
    private int step = 1;

    /**
     * Has the same callbacks as SeekBar's listener, but onProgressChanged receives the setting
     * value; the setter below overloads SeekBar's setter rather than overriding it.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStep(int step) {
        // A step of zero or less is replaced by 1, which also keeps the divisions below from
        // dividing by zero.
        this.step = step > 0 ? step : 1;
        updateMax();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        updateMax();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        updateMax();
    }

    private void updateMax() {
        // Example: min 10, max 60 and step 5 give 10 positions. If the range is not a multiple of
        // step, the top value cannot be reached, and a max below min leaves the single position 0.
        setMax(Math.max(0, (maxValue - minValue) / step));
    }

    public void setCustomProgress(int value) {
        // Values between steps round down toward min: with min 10 and step 5, the value 37 gives
        // position 5, which is reported back as 35.
        setProgress((value - minValue) / step);
    }

    public int getCustomProgress() {
        return toValue(getProgress());
    }

    private int toValue(int position) {
        return minValue + position * step;
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, toValue(progress), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }
}
