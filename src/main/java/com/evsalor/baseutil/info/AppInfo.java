package com.evsalor.baseutil.info;

/**
 * App-wide settings, filled at start from the config file (ConfigFile) and the SDK.
 */
public class AppInfo {
    public static String APP_VERSION = "";
    public static String SDK_VERSION = "";
    public static String pushToken;
    public static String uniqueDeviceId;
    /** PushServer: 1 ICATCH, 2 TUTK. */
    public static int PUSH_SERVER = 1;
    /** PushType: 1 FCM, 2 JPush. */
    public static int pushType = 2;
    public static boolean autoConfigPushType = false;
    public static boolean PUSH_TO_TALK = false;
    public static boolean saveSDKLog = false;
    public static boolean isSupportAutoReconnection = false;
    public static boolean saveVideo = false;
    public static boolean saveAudio = false;
    public static boolean isSupportBroadcast = false;
    public static boolean isSupportSetting = false;
}
