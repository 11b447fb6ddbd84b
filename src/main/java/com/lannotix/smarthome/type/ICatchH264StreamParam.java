/*
 * Stream parameter whose command line is always the fixed string IMPL=SDK;CODEC=H264;, with video
 * width and height both reported as 0.
 */
package com.lannotix.smarthome.type;

public class ICatchH264StreamParam implements ICatchStreamParam {

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public String getCmdLineParam() {
        return toString();
    }

    @Override
    public String toString() {
        return "IMPL=SDK;CODEC=H264;";
    }

}
