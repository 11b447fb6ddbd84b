/*
 * Translates negative integer status codes into readable English error messages. The first call to
 * getErrorMessage builds a static HashMap through initMsgMapping while holding the class lock, and
 * later calls reuse that table. Lookups never throw: a code without an entry yields a fallback
 * text that includes the id.
 */
package com.lannotix.smarthome.util;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: ExceptionUtil.java</p>
 * <p>Description: 异常信息类，主要是提供信息查询功能。</p>
 */
public class ExceptionUtil {
    /**
     * Null until the first lookup, and getErrorMessage treats null as the signal to build it; once
     * filled it is kept for the life of the process.
     */
    private static Map<Integer, String> innerMsgMapping = null;

    public static String getErrorMessage(int anExceptionInfoID) {
        // Locking on the class object makes the null test and the build one step, so concurrent
        // first callers build the table only once.
        synchronized (ExceptionUtil.class) {
            if (innerMsgMapping == null) {
                initMsgMapping();
            }
        }

        // Guards the lookup below, so if the table was not built the caller gets a fixed string
        // instead of a NullPointerException.
        if (innerMsgMapping == null) {
            return "unknown exception description, innerMsgMapping is null";
        }

        // The int id is boxed to an Integer key, so lookup compares values; for example -8 gives
        // "file not found".
        String errMsg = innerMsgMapping.get(anExceptionInfoID);
        // Ids with no entry end here; -10 has no entry, so the result is "unknown exception
        // information, id: -10".
        if (errMsg == null) {
            return "unknown exception information, id: " + anExceptionInfoID;
        }
        return errMsg;
    }

    /**
     * The map keeps boxed Integer keys in a HashMap, so the Android lint hint to use SparseArray
     * is silenced.
     */
    @SuppressLint("UseSparseArrays")
    private static void initMsgMapping() {
        // The map is created before it is filled, so each call replaces any earlier table;
        // getErrorMessage only calls this while the field is null.
        innerMsgMapping = new HashMap<>();

        // qr
        innerMsgMapping.put(-121, "QR valid");
        innerMsgMapping.put(-122, "QR share time over");
        innerMsgMapping.put(-123, "QR can not hold camera");

        // for the camera general status
        innerMsgMapping.put(-1, "device busy");
        // -130 is separate from -1: both report a busy device, but -130 adds that the device is
        // being operated locally.
        innerMsgMapping.put(-130, "Device is busy, someone is operating the device in local");
        innerMsgMapping.put(-2, "device error");
        innerMsgMapping.put(-3, "not supported");
        innerMsgMapping.put(-4, "not implemented");
        innerMsgMapping.put(-5, "please try again");
        innerMsgMapping.put(-6, "buffer is too small");
        innerMsgMapping.put(-7, "out of memory");
        innerMsgMapping.put(-8, "file not found");
        innerMsgMapping.put(-9, "directory not found");
        innerMsgMapping.put(-11, "invalid session");
        innerMsgMapping.put(-12, "invalid argument");
        innerMsgMapping.put(-67, "not an valid video size format");
        innerMsgMapping.put(-68, "not an valid image size format");
        innerMsgMapping.put(-14, "time out");
        innerMsgMapping.put(-15, "socket error");
        innerMsgMapping.put(-19, "wifi connection disconnected");
        innerMsgMapping.put(-16, "permission denied");
        innerMsgMapping.put(-17, "unknown error");
        innerMsgMapping.put(-18, "stream not running");
        innerMsgMapping.put(-20, "stream not support");

        // for streams
        innerMsgMapping.put(-85, "video stream closed");
        innerMsgMapping.put(-86, "audio stream closed");
        innerMsgMapping.put(-87, "other usre is previewing");
        innerMsgMapping.put(-88, "other usre is playing video");

        // for camera mode setting
        innerMsgMapping.put(-41, "not supported camera mode");
        innerMsgMapping.put(-42, "set camera mode illegal");
        innerMsgMapping.put(-43, "camera mode busy, please wait");
        innerMsgMapping.put(-44, "invalid ptp client");
        innerMsgMapping.put(-45, "change camera mode failed");

        // for photo capture
        innerMsgMapping.put(-64, "capture error");
        innerMsgMapping.put(-65, "capture is ongoing");

        // for storage
        innerMsgMapping.put(-66, "not an valid storage format");
        innerMsgMapping.put(-22, "no sd card exists");

        // for white balance(-46- -48)
        innerMsgMapping.put(-46, "not supported white balance");
        innerMsgMapping.put(-47, "get white balance failed");
        innerMsgMapping.put(-48, "set white balance failed");

        // for capture delay(-49- -51)
        innerMsgMapping.put(-49, "not supported capture delay");
        innerMsgMapping.put(-50, "get capture delay failed");
        innerMsgMapping.put(-51, "set capture delay failed");

        // for image size(-52- -54)
        innerMsgMapping.put(-52, "not supported image size");
        innerMsgMapping.put(-53, "get image size failed");
        innerMsgMapping.put(-54, "set image size failed");

        // for video size(-55- -57)
        innerMsgMapping.put(-55, "not supported video size");
        innerMsgMapping.put(-56, "get video size failed");
        innerMsgMapping.put(-57, "set video size failed");

        // for light frequency(-58- -60)
        innerMsgMapping.put(-58, "not supported light frequency");
        innerMsgMapping.put(-59, "get light frequency failed");
        innerMsgMapping.put(-60, "set light frequency failed");

        // for burst number(-61- -63)
        innerMsgMapping.put(-61, "not supported burst number");
        innerMsgMapping.put(-62, "get burst numer failed");
        innerMsgMapping.put(-63, "set burst numer failed");

        // for battery level
        innerMsgMapping.put(-40, "not supported battery level");

        // -69 and -70 map to the same text, so the message alone cannot tell these two codes
        // apart.
        innerMsgMapping.put(-69, "do not supported this operation");
        innerMsgMapping.put(-70, "do not supported this operation");
        innerMsgMapping.put(-71, "ICH_MTP_GET_OBJECTS_ERROR(!!!!!)");

        // for event handle
        innerMsgMapping.put(-72, "event listener exists, you could only register one event listener for one session");
        innerMsgMapping.put(-73, "event listener not exists, do you forget to register event listener?");

        // for playback sync/async
        innerMsgMapping.put(-78, "seek playback stream failed");
        innerMsgMapping.put(-79, "pause playback stream failed");
        innerMsgMapping.put(-80, "pause playack stream failed");

        // verify password
        innerMsgMapping.put(-90, "the password not correct, verify failed.");
        innerMsgMapping.put(-91, "sdk's ptp module failed, please check network or camera.");

        // for IOTC&RDT mode
        innerMsgMapping.put(-92, "TUTK IOTC Connect unknown error.");

        innerMsgMapping.put(-94, "Create TUTK RDT cmd channel failed.");

        // for maximum session connection
        innerMsgMapping.put(-106, "camera exceed max session number, no more free session can be connected.");

        // wakeup
        innerMsgMapping.put(-107, "Wakeup camera failed.");


    }
}
