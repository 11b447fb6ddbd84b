/*
 * Int codes for the client push channel, with a lookup that turns a code into a short label for
 * logs.
 */
package com.evsalor.baseutil.push;

public class PushType {
    public static final int UNKNOWN = 0;
    public static final int FCM_PUSH = 1;
    public static final int JGUANG_PUSH = 2;
    public static final int MI_PUSH = 3;
    public static final int XG_PUSH = 4;

    /**
     * Labels differ from the constant names: FCM_PUSH (1) gives "gcm" and JGUANG_PUSH (2) gives
     * "jpush". Both 0 and any unlisted value give "unkown".
     */
    public static String getPushTypeStr(int data) {
        String pushTypeStr = "unkown";
        switch (data) {
            case XG_PUSH:
                pushTypeStr = "xg";
                break;
            case JGUANG_PUSH:
                pushTypeStr = "jpush";
                break;
            case MI_PUSH:
                pushTypeStr = "mipush";
                break;
            case FCM_PUSH:
                pushTypeStr = "gcm";
                break;
            case UNKNOWN:
            default:
                pushTypeStr = "unkown";
                break;
        }
        return pushTypeStr;
    }
}
