/*
 * Holds push error codes and turns a JSON error text into one of them. Codes -1 to -7 are produced
 * by this module itself, such as SERVICE_NOT_INIT, which PushManager reports when it has no
 * backend. The positive ones are plain numbers to compare with a parsed code.
 */
package com.evsalor.baseutil.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushError {
    public static final int UNKOWN = -1;
    public static final int REGISTER_DEVICE = -2;
    public static final int UNREGISTER_DEVICE = -3;
    public static final int REGISTER_CLIENT = -4;
    public static final int MAPPING = -5;
    public static final int UNMAPPING = -6;
    public static final int SERVICE_NOT_INIT = -7;

    public static final int DEVICE_EXSIST = 20002;
    public static final int DEVICE_NOT_EXSIST = 20003;
    public static final int DEVICE_EXCEED_LIMIT = 10052;
    public static final int PLATFORM_NOT_EXSIST = 20021;
    public static final int TOKEN_EXSIST = 20020;
    public static final int TOKEN_NOT_EXSIST = 20022;


    /**
     * Reads the integer error_code field. Null, empty or malformed JSON, or a missing or
     * non-numeric field, yields UNKOWN (-1). Example: {"error_code":20003} gives 20003,
     * DEVICE_NOT_EXSIST.
     */
    public static int getErrorCode(String errMsg) {
        int errCode = UNKOWN;
        if(errMsg != null && !errMsg.isEmpty()) {
            try{
                JSONObject job = new JSONObject(errMsg);
                errCode = job.getInt("error_code");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return errCode;
    }
}
