/*
 * Serializable holder of three integer flags for type, motion and favorite filtering, each
 * settable through a constructor or a setter. Constructors that take fewer arguments leave the
 * other flags at their field defaults, so new FileFilter(5) keeps motion 7 and favorite 3. No
 * range check is made, so any int is stored as given.
 */
package com.evsalor.smarthome.engine.playback;

import java.io.Serializable;

public class FileFilter implements Serializable {
    private int fileTypeFlag = 7;
    private int fileMotionFlag = 7;
    /**
     * Default 3 equals FavoriteFilterType.ALL.
     */
    private int fileFavoriteFlag = 3;

    public FileFilter() {
    }

    public FileFilter(int fileTypeFlag) {
        this.fileTypeFlag = fileTypeFlag;
    }

    public FileFilter(int fileTypeFlag, int fileMotionFlag) {
        this.fileTypeFlag = fileTypeFlag;
        this.fileMotionFlag = fileMotionFlag;
    }

    public FileFilter(int fileTypeFlag, int fileMotionFlag, int fileFavoriteFlag) {
        this.fileTypeFlag = fileTypeFlag;
        this.fileMotionFlag = fileMotionFlag;
        this.fileFavoriteFlag = fileFavoriteFlag;
    }

    public int getFileMotionFlag() {
        return this.fileMotionFlag;
    }

    public void setFileMotionFlag(int fileMotionFlag) {
        this.fileMotionFlag = fileMotionFlag;
    }

    public int getFileTypeFlag() {
        return this.fileTypeFlag;
    }

    public void setFileTypeFlag(int fileTypeFlag) {
        this.fileTypeFlag = fileTypeFlag;
    }

    public int getFileFavoriteFlag() {
        return this.fileFavoriteFlag;
    }

    public void setFileFavoriteFlag(int fileFavoriteFlag) {
        this.fileFavoriteFlag = fileFavoriteFlag;
    }
}
