package com.lannotix.smarthome.type;

public class ICatchFileStreamParam implements ICatchStreamParam {
    private String fileName;

    public ICatchFileStreamParam(String fileName){
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "file://" + fileName;
    }

    @Override
    public String getCmdLineParam() {
        return toString();
    }

    /**
     * File streams always report a width and height of 0.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
