/*
 * Upgrade stages numbered in ascending order; CameraVersion compares these numbers to move the
 * status forward.
 */
package com.evsalor.smarthome.engine.camera;

public class CameraUpgradeStatus {

    public static final int CHECK = 1;
    public static final int DOWNLOADING = 2;
    public static final int UPGRADING = 3;
    public static final int UPGRADE_SUCCESS = 4;
    public static final int UPGRADE_FAIL = 5;
}
