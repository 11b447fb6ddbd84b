/*
 * Mutable record of one video cache report: a caching flag, a cached frame count, a cache time and
 * two timestamps, one for the cache and one for playback. SinglePreviewListenerManager fills it
 * from one camera event and posts it as the object of a Handler message.
 */
package com.pelnotix.odlive.engine.preview;

public class VideoCacheInfo {
    private boolean isCaching;

    private int cacheFramNum = 0;
    private double cacheTime = 0;
    private double cachePts = 0;
    private double playPts = 0;

    /**
     * Argument order follows the event: flag from intValue2 (nonzero is true), frame count from
     * intValue1, then doubleValue1 to doubleValue3.
     */
    public VideoCacheInfo(boolean isCaching, int cacheFramNum, double cacheTime, double cachePts, double playPts)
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

    public void setCachePts(double pts) {
        this.cachePts = pts;
    }

    public double getPlayPts() {
        return playPts;
    }

    public void setPlayPts(double playPts) {
        this.playPts = playPts;
    }
}
