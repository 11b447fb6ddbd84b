/*
 * Maps each request code to a fixed permission array, checks every permission in it against the
 * activity, and asks the system for the group the code names. Check and request take the same
 * code, so the result handler can tell which group came back.
 */
package com.evsalor.baseutil;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions by request code: 102 all, 103 storage, 104 camera, 105 location,
 * 106 microphone; 101 the sign-in screens' permissions. The answer comes back to the activity's
 * onRequestPermissionsResult with the same code.
 */
public class PermissionTools {

    public static final int LOG_IN_REQUEST_CODE = 101;
    public static final int ALL_REQUEST_CODE = 102;
    public static final int STORAGE_REQUEST_CODE = 103;
    public static final int CAMERA_REQUEST_CODE = 104;
    public static final int LOCATION_REQUEST_CODE = 105;
    public static final int MICROPHONE_REQUEST_CODE = 106;

    /**
     * Both write and read are listed, so both must be granted before the storage check passes.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    /**
     * The union of the four groups above, so one request with 102 covers all of them at once.
     */
    private static final String[] ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO};
    /** Account data (portrait, preferences) is kept on the external storage. */
    private static final String[] LOG_IN = STORAGE;

    public static boolean checkSelfPermission(Activity activity, int requestCode) {
        // True only when every permission of the code's group is granted; an unknown code such as
        // 999 is checked against ALL.
        return hasAll(activity, permissionsOf(requestCode));
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        // The code is passed on unchanged, so a call with 999 asks for ALL yet reports back to
        // onRequestPermissionsResult with 999, not 102.
        ActivityCompat.requestPermissions(activity, permissionsOf(requestCode), requestCode);
    }

    public static boolean checkAllSelfPermission(Activity activity) {
        return hasAll(activity, ALL);
    }

    public static void requestAllPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, ALL, ALL_REQUEST_CODE);
    }

    public static boolean checkLogInSelfPermission(Activity activity) {
        return hasAll(activity, LOG_IN);
    }

    public static void requestLogInPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, LOG_IN, LOG_IN_REQUEST_CODE);
    }

    /**
     * Codes 101 and 103 to 106 each have their own array; 102 and any other value reach default
     * and get ALL.
     */
    private static String[] permissionsOf(int requestCode) {
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                return STORAGE;
            case CAMERA_REQUEST_CODE:
                return CAMERA;
            case LOCATION_REQUEST_CODE:
                return LOCATION;
            case MICROPHONE_REQUEST_CODE:
                return MICROPHONE;
            case LOG_IN_REQUEST_CODE:
                return LOG_IN;
            default:
                return ALL;
        }
    }

    /**
     * Stops at the first permission that is not granted. An empty array would give true, but every
     * array here has at least one entry.
     */
    private static boolean hasAll(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
