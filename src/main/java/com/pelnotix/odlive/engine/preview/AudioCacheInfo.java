/*
 * Mutable holder for one audio cache report from the camera: a caching flag, a cached frame count,
 * a cache time and two timestamps, one for the cache and one for playback.
 * SinglePreviewListenerManager builds it from a single event and sends it as a Handler message
 * object.
 */
package com.pelnotix.odlive.engine.preview;

public class AudioCacheInfo {
    private boolean isCaching;
    private int cacheFramNum = 0;
    private double cacheTime = 0;
    private double cachePts = 0;
    private double playPts = 0;

    /**
     * Arguments follow the event's value order: the flag comes from intValue2 (nonzero means
     * true), the frame count from intValue1, then doubleValue1, doubleValue2 and doubleValue3.
     */
    public AudioCacheInfo(boolean isCaching, int cacheFramNum, double cacheTime, double cachePts, double playPts)
    {
        this.isCaching = isCaching;
        this.cacheFramNum = cacheFramNum;
        this.cacheTime = cacheTime;
        this.cachePts = cachePts;
        this.playPts = playPts;
    }

    public boolean isCaching() {
        return isCaching;
    }

    public void setCaching(boolean caching) {
        isCaching = caching;
    }

    public int getCacheFramNum() {
        return cacheFramNum;
    }

    public void setCacheFramNum(int cacheFramNum) {
        this.cacheFramNum = cacheFramNum;
    }

    public double getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(double cacheTime) {
        this.cacheTime = cacheTime;
    }

    public double getCachePts() {
        return cachePts;
    }

    public void setCachePts(double cachePts) {
        this.cachePts = cachePts;
    }

    public double getPlayPts() {
        return playPts;
    }

    public void setPlayPts(double playPts) {
        this.playPts = playPts;
    }
}
