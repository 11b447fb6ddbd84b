package com.pelnotix.odlive.engine.album;

import java.io.File;

/**
 * A photo or video downloaded to the phone.
 */
public class LocalPbItemInfo {
    public File file;

    public LocalPbItemInfo(File file) {
        this.file = file;
    }

    public String getFileAbsolutePath() {
        return file.getAbsolutePath();
    }
}
