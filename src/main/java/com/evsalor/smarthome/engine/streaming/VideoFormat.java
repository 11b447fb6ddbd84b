/*
 * Holds the parameters that describe a video stream, such as MIME type, codec id, size, frame
 * rate, bitrate and GOP, plus two codec-specific data arrays each paired with a byte count. It is
 * Serializable so it can be passed around as one object, and every field is a plain value set and
 * read through accessors with no checks.
 */
package com.evsalor.smarthome.engine.streaming;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class VideoFormat implements Serializable {
    private String mineType;
    private int codec;
    private int fps;
    private int videoW;
    private int videoH;
    private int bitrate;
    private int durationUs;
    private int maxInputSize;
    private int gop;
    private byte[] csd_0;
    private byte[] csd_1;
    private int csd_0_size;
    private int csd_1_size;

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public int getCodec() {
        return codec;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public int getVideoW() {
        return videoW;
    }

    public void setVideoW(int videoW) {
        this.videoW = videoW;
    }

    public int getVideoH() {
        return videoH;
    }

    public void setVideoH(int videoH) {
        this.videoH = videoH;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getDurationUs() {
        return durationUs;
    }

    public void setDurationUs(int durationUs) {
        this.durationUs = durationUs;
    }

    public int getMaxInputSize() {
        return maxInputSize;
    }

    public void setMaxInputSize(int maxInputSize) {
        this.maxInputSize = maxInputSize;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getGOP() {
        return gop;
    }

    public void setGOP(int gop) {
        this.gop = gop;
    }

    /**
     * ByteBuffer.wrap followed by array() returns the same array, so this stores the caller's
     * array itself, and a null argument throws NullPointerException. The size is kept separately
     * and may be smaller than the array length.
     */
    public void setCsd_0(byte[] csd_0, int size) {
        this.csd_0 = ByteBuffer.wrap(csd_0).array();
        this.csd_0_size = size;
    }

    public void setCsd_1(byte[] csd_1, int size) {
        this.csd_1 = ByteBuffer.wrap(csd_1).array();
        this.csd_1_size = size;
    }

    /**
     * Returns the stored array, not a copy, so changes made by the caller affect this object;
     * throws NullPointerException if setCsd_0 was never called.
     */
    public byte[] getCsd_0() {
        return ByteBuffer.wrap(csd_0).array();
    }

    /**
     * Same sharing and null behaviour as getCsd_0, for the second array.
     */
    public byte[] getCsd_1() {
        return ByteBuffer.wrap(csd_1).array();
    }

    public int getCsd_0_size() {
        return csd_0_size;
    }

    public int getCsd_1_size() {
        return csd_1_size;
    }


}
