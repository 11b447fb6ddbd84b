/*
 * Int codes naming push servers, with a lookup that turns a code into a label for log lines, as
 * PushManager does in init.
 */
package com.evsalor.baseutil.push;

public class PushServer {
    public static final int UNKNOWN = 0;
    public static final int ICATCH = 1;
    public static final int TUTK = 2;
    public static final int JG = 3;
    public static final int GCM = 4;
    public static final int XG = 5;
    public static final int MI = 6;

    /**
     * Each listed code maps to its constant name. 0 gives lowercase "unkown", while any other
     * value, such as 9 or -1, gives "UNKNOWN", so the result is never null.
     */
    public static String getPushServerStr(int data) {
        String pushServerStr = null;
        switch (data) {
            case ICATCH:
                pushServerStr = "ICATCH";
                break;
            case TUTK:
                pushServerStr = "TUTK";
                break;
            case JG:
                pushServerStr = "JG";
                break;
            case GCM:
                pushServerStr = "GCM";
                break;
            case XG:
                pushServerStr = "XG";
                break;
            case MI:
                pushServerStr = "MI";
                break;
            case UNKNOWN:
                pushServerStr = "unkown";
                break;
            default:
                pushServerStr = "UNKNOWN";
                break;
        }
        return pushServerStr;
    }
}
