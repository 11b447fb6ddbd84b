/*
 * Turns a server error response body into a message for the user and, for certain codes, ends the
 * signed-in session. getErrorMsg and getErrorInfo both parse the body as JSON with an integer
 * error_code and an error_message object. They then ask getErrorMsgByErrorCode for a localized
 * text, which replaces the server's error_description when one exists. getErrorMsg returns only
 * the text, while getErrorInfo also carries the code and the name and error fields in an
 * AccountErrorCode. Both call signInExpire for codes 20021, 20031 and 20032, which posts an expiry
 * dialog to the main thread and clears camera and message-center state.
 */
package com.evsalor.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.basecomponent.prompt.AppDialog;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpErrorCode {
    /**
     * Log tag used when getErrorMsgByErrorCode logs the code it is looking up.
     */
    private static String TAG = "HttpErrorCode";
    // 配备设备
    public static final int DEVICE_NOT_EXSIST = 50002;
    public static final int DEVICE_ALREADY_DELETEED = 50003;
    public static final int DEVICE_NOT_SUBSCRIBE = 50004;
    /**
     * 40009 has no case in getErrorMsgByErrorCode, so a response with this code keeps the server's
     * error_description, or the raw body if parsing failed, as its message.
     */
    public static final int ACCOUNT_EXTENSIONS_NO_EXIT = 40009;

    /**
     * Null or empty input returns the fixed text Unknown error without reading the context or
     * ending the session; any other input needs a usable context, because mapped codes read string
     * resources from it.
     */
    public static String getErrorMsg(Context context, String errorMsg) {
        if (errorMsg == null || errorMsg.isEmpty()) {
            return "Unknown error";
        }
        // Falls back to the raw response when it cannot be parsed
        String result = errorMsg;
        // -1 marks a code that could not be read and matches no switch case. Example: the input
        // "timeout" throws JSONException, errorCode stays -1, the lookup returns null, and
        // "timeout" is returned unchanged.
        int errorCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(errorMsg);
            errorCode = jsonObject.getInt("error_code");
            // The reads run in order, so a body with a valid error_code but no error_message
            // object keeps the parsed code while result stays the raw body; a mapped code then
            // still replaces it with the localized text.
            result = jsonObject.getJSONObject("error_message").getString("error_description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A mapped code always wins over the server description; for example error_code 40001
        // yields the http_error_code_40001 string whatever error_description said.
        String msg = getErrorMsgByErrorCode(context, errorCode);
        if (msg != null) {
            result = msg;
        }
        // These three codes also map to the login-expired text, so the returned message matches
        // the dialog that signInExpire shows.
        if (errorCode == 20021 || errorCode == 20031 || errorCode == 20032) {
            signInExpire(context);
        }
        return result;
    }

    /**
     * Goes through getErrorInfo, so it has the same session-expiry side effect for codes 20021,
     * 20031 and 20032.
     */
    private static int getErrorCode(Context context, String errorMsg) {
        return getErrorInfo(context, errorMsg).getErrCode();
    }

    /**
     * Reads the expiry string on the calling thread and posts only the dialog to the main looper,
     * so this can be called from a background thread. The camera and message-center clearing runs
     * at once on the calling thread without waiting for the dialog. The dialog is shown on
     * whatever activity MActivityManager reports as current when the runnable runs.
     */
    private static void signInExpire(final Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        final String message = context.getString(R.string.text_login_has_expired);
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppDialog.showSignInExpireDialog(MActivityManager.getInstance().getCurActivity(), message);
            }
        });
        CameraManager.getInstance().exitAll();
        CameraManager.getInstance().unmappingAllCamera();
        CameraManager.getInstance().clear();
        MessageCenterManager.getInstance(context).clear();
    }

    /**
     * Same parsing and session handling as getErrorMsg, but returns code, name, error and message
     * together; null or empty input yields a default-constructed AccountErrorCode and skips the
     * session check.
     */
    public static AccountErrorCode getErrorInfo(Context context, String errorMsg) {
        if (errorMsg == null || errorMsg.isEmpty()) {
            return new AccountErrorCode();
        }
        // Falls back to the raw response when it cannot be parsed
        String result = errorMsg;
        int errorCode = -1;
        // A field that parsing does not reach keeps its empty string. Each getString below can
        // throw, and that leaves every later field at its default.
        String name = "";
        String error = "";
        try {
            JSONObject jsonObject = new JSONObject(errorMsg);
            errorCode = jsonObject.getInt("error_code");
            result = jsonObject.getJSONObject("error_message").getString("error_description");
            name = jsonObject.getJSONObject("error_message").getString("name");
            error = jsonObject.getJSONObject("error_message").getString("error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = getErrorMsgByErrorCode(context, errorCode);
        if (msg != null) {
            result = msg;
        }

        if (errorCode == 20021 || errorCode == 20031 || errorCode == 20032) {
            signInExpire(context);
        }
        return new AccountErrorCode(errorCode, name, error, result);
    }

    /**
     * Maps a numeric server code to display text. Most codes read a string resource named after
     * the code, 20021, 20031 and 20032 share the login-expired text, and 10057 uses a fixed
     * English string. Any other code, including -1 from a failed parse, returns null so the caller
     * keeps its own text.
     */
    private static String getErrorMsgByErrorCode(Context context, int errorCode) {
        AppLog.d(TAG, "getErrorMsgByErrorCode errorCode=" + errorCode);
        String msg = null;
        switch (errorCode) {
            case 10041:
                msg = context.getString(R.string.http_error_code_10041);
                break;
            case 10057:
                msg = "Device offline";
                break;
            case 20021:
            case 20031:
            case 20032:
                msg = context.getString(R.string.text_login_has_expired);
                break;
            case 20022:
                msg = context.getString(R.string.http_error_code_20022);
                break;
            case 40001:
                msg = context.getString(R.string.http_error_code_40001);
                break;
            case 40002:
                msg = context.getString(R.string.http_error_code_40002);
                break;
            case 40011:
                msg = context.getString(R.string.http_error_code_40011);
                break;
            case 40012:
                msg = context.getString(R.string.http_error_code_40012);
                break;
            case 40013:
                msg = context.getString(R.string.http_error_code_40013);
                break;
            case 40014:
                msg = context.getString(R.string.http_error_code_40014);
                break;
            case 40024:
                msg = context.getString(R.string.http_error_code_40024);
                break;
            case 40025:
                msg = context.getString(R.string.http_error_code_40025);
                break;
            case 40026:
                msg = context.getString(R.string.http_error_code_40026);
                break;
            case 40027:
                msg = context.getString(R.string.http_error_code_40027);
                break;
            case 40041:
                msg = context.getString(R.string.http_error_code_40041);
                break;
            case 40042:
                msg = context.getString(R.string.http_error_code_40042);
                break;
            case 40043:
                msg = context.getString(R.string.http_error_code_40043);
                break;
            case 40034:
                msg = context.getString(R.string.http_error_code_40034);
                break;
            case 50001:
                msg = context.getString(R.string.http_error_code_50001);
                break;
            case 50002:
                msg = context.getString(R.string.http_error_code_50002);
                break;
            case 50003:
                msg = context.getString(R.string.http_error_code_50003);
                break;
            case 50004:
                msg = context.getString(R.string.http_error_code_50004);
                break;
            case 50021:
                msg = context.getString(R.string.http_error_code_50021);
                break;
            case 50022:
                msg = context.getString(R.string.http_error_code_50022);
                break;
            case 50023:
                msg = context.getString(R.string.http_error_code_50023);
                break;
            case 50024:
                msg = context.getString(R.string.http_error_code_50024);
                break;
            case 50025:
                msg = context.getString(R.string.http_error_code_50025);
                break;
            case 50026:
                msg = context.getString(R.string.http_error_code_50026);
                break;
            case 50033:
                msg = context.getString(R.string.http_error_code_50033);
                break;
            case 50034:
                msg = context.getString(R.string.http_error_code_50034);
                break;

        }

        return msg;
    }
}
