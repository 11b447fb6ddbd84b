/*
 * Holds seven numbers in public mutable fields; the constructor copies each argument into the
 * same-named field with no range checks.
 */
package com.pelnotix.odlive.entity;

public class DebugInfo
{
    public DebugInfo(double pts, int rssi, int netload, int vresend, int aresend, double vfrcfps, int vfrcbitrate) {
        this.pts = pts;
        this.rssi = rssi;
        this.netload = netload;
        this.vresend = vresend;
        this.aresend = aresend;
        this.vfrcfps = vfrcfps;
        this.vfrcbitrate = vfrcbitrate;
    }

    public double pts;
    public int rssi;
    public int netload;
    
    public int vresend;
    public int aresend;
    public double vfrcfps;
    public int vfrcbitrate;
}
