/*
 * Wraps a native library that keeps its state in a native object, whose handle is created in the
 * constructor and passed to every instance call. A caller creates the object, calls init with a
 * METHOD_ value and FLAG_ bits, supplies network and account data through setContent, then calls
 * link, which returns a String from the native side. cancel also goes to the same native object.
 * release frees it, and configLog sets native logging without needing any instance.
 */
package com.evsalor.simplelink;

public class SimpleLink {

    public static final int METHOD_SMARTLINK = 1;
    public static final int METHOD_APMODE = 2;
    public static final int METHOD_SIMPLECONFIG = 3;
    public static final int FLAG_SMARTLINK_V1 = 0x01;
    public static final int FLAG_SMARTLINK_V4 = 0x02;
    /**
     * Combined bits: 0x01 | 0x02 gives 0x03.
     */
    public static final int FLAG_SMARTLINK_V1_V4 = (FLAG_SMARTLINK_V1 | FLAG_SMARTLINK_V4);
    public static final int FLAG_SMARTLINK_V5 = 0x04;
    /**
     * Combined bits: 0x02 | 0x04 gives 0x06.
     */
    public static final int FLAG_SMARTLINK_V4_V5 = (FLAG_SMARTLINK_V4 | FLAG_SMARTLINK_V5);

    /**
     * Handle returned by nativeCreateObj; every instance native method receives it as its first
     * argument.
     */
    private long nativeLinkObj = 0;

    static {
        // Runs once when the class is first initialized, so the native methods are bound before
        // any constructor or configLog call; if the library cannot be found, class initialization
        // fails.
        System.loadLibrary("evsalor_simplelink");
    }

    public SimpleLink() {
        nativeLinkObj = nativeCreateObj();
    }

    public void release() {
        // Destroys the native object; the handle field keeps its old value afterwards.
        nativeDestroyObj(nativeLinkObj);
    }

    /**
     * The method and flag values are passed through unchanged to the native init as its first two
     * parameters, and the int it returns is handed back unchanged.
     */
    public int init(int method, int flag, int appVersion, byte[] ipAddress,
                    int port, int timeout) {
        return nativeInit(nativeLinkObj, method, flag, appVersion, ipAddress,
                port, timeout);
    }

    public int setContent(String ssid, String password, String userName,
                          String domainName, String clientID, String dev_token) {
        return nativeSetContent(nativeLinkObj, ssid, password, userName,
                domainName, clientID, dev_token);
    }

    /**
     * Same as the six-argument form, but it also sends an email value through the eight-parameter
     * native overload.
     */
    public int setContent(String ssid, String password, String userName,
                          String domainName, String clientID, String dev_token, String email) {
        return nativeSetContent(nativeLinkObj, ssid, password, userName,
                domainName, clientID, dev_token, email);
    }

    public String link() {
        return nativeLink(nativeLinkObj);
    }

    public void cancel() {
        nativeCancel(nativeLinkObj);
    }

    /**
     * Static, so it can be called before any SimpleLink exists; the level is passed straight to
     * native code.
     */
    public static void configLog(String path, boolean enableConsole, boolean enableFile, int level) {
        native_configLog(path, enableConsole, enableFile, level);
    }

    private native static void native_configLog(String path, boolean enableConsole, boolean enableFile, int level);
    private native long nativeCreateObj();

    private native void nativeDestroyObj(long linkObj);

    private native int nativeInit(long linkObj, int param0, int param1,
                                  int param2, byte[] param3, int param4, int param5);

    private native int nativeSetContent(long linkObj, String ssid,
                                        String password, String userName, String domainName,
                                        String clientID, String dev_token);

    private native String nativeLink(long linkObj);

    private native void nativeCancel(long linkObj);

    private native int nativeSetContent(long linkObj, String ssid,
                                        String password, String userName, String domainName,
                                        String clientID, String dev_token, String email);

}
