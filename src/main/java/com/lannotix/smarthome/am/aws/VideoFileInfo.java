/*
 * Describes one recording. The constructor sets the name, duration, uris and date, and setters add
 * the monitor flag, the sizes and the S3 key later. With no serialVersionUID declared, changing
 * the fields makes previously cached files fail to deserialize, which DoubleCache treats as a
 * miss.
 */
package com.lannotix.smarthome.am.aws;

import java.io.Serializable;
import java.util.Date;

/**
 * One recording in a device's bucket: name, duration, thumbnail and video uris, time, sizes and
 * monitor flag. Serializable so DoubleCache can keep it on disk.
 */
public class VideoFileInfo implements Serializable {
    private String name;
    private int duration;
    private String thumbUri;
    private String videoUri;
    private Date date;
    private int monitor;
    private int videoSize;
    private int thumbSize;
    private String videoKey;

    /**
     * Monitor and the two sizes start at 0, and videoKey starts as null.
     */
    public VideoFileInfo(String name, int duration, String thumbUri, String videoUri, Date date) {
        this.name = name;
        this.duration = duration;
        this.thumbUri = thumbUri;
        this.videoUri = videoUri;
        this.date = date;
    }

    public void setMonitor(int monitor) {
        this.monitor = monitor;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    public String getVideoKey() {
        return videoKey;
    }

    /**
     * Filled in separately from videoUri.
     */
    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    /**
     * For logging; it leaves out thumbnail, sizes, monitor and key.
     */
    @Override
    public String toString() {
        return "VideoFileInfo{" +
                "name='" + name + '\'' +
                ", duration=" + duration +
                ", videoUri='" + videoUri + '\'' +
                ", date=" + date +
                '}';
    }
}
