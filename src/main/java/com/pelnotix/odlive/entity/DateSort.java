package com.pelnotix.odlive.entity;

import java.util.Calendar;

/**
 * One day of the album's date strip: whether the camera has media on it and whether it is the
 * chosen day. The Calendar is copied, since callers go on moving the one they pass.
 */
public class DateSort {
    private final Calendar date;
    public boolean hasMedia;
    public boolean isChecked;

    public DateSort(Calendar date, boolean hasMedia, boolean isChecked) {
        this.date = (Calendar) date.clone();
        this.hasMedia = hasMedia;
        this.isChecked = isChecked;
    }

    public Calendar getDate() {
        return date;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
