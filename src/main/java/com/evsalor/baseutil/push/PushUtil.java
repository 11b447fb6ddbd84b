/*
 * Fetches the client's push registration id from JPush or Firebase, keeping the last good id in
 * preferences as a fallback. getPushRegistrationId picks the provider from the push type. Each
 * getter asks its library first and saves a non-empty answer. If the library returns nothing, the
 * getter falls back to the saved copy.
 */
package com.evsalor.baseutil.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.google.firebase.iid.FirebaseInstanceId;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.perference.BasePreferences;

public class PushUtil {
    private static String TAG = "PushUtil";
    public static final String SP_PUSH_JPUSH_REGISTRATION_ID = "SP_JPUSH_REGISTRATION_ID";
    public static final String SP_PUSH_FCM_REGISTRATION_ID = "SP_PUSH_FCM_REGISTRATION_ID";

    /**
     * A null or empty tag falls back to PushUtil for logging. When the library returns nothing,
     * the saved id is returned without being rewritten. Null comes back only when both the live
     * and saved ids are null or empty, so callers never receive an empty string.
     */
    public static String getJPushRegistrationID(String tag, Context context) {
        String debugTag = (tag == null || tag.isEmpty()) ? TAG : tag;

        String registrationID = JPushInterface.getRegistrationID(context);
        if(registrationID == null || registrationID.isEmpty()) {
            AppLog.e(debugTag, "pushToken, JPushInterface.getRegistrationID(context) = " + registrationID);
            //读取SharedPreferences中的备份
            registrationID = BasePreferences.readStringDataByName(context, SP_PUSH_JPUSH_REGISTRATION_ID);
            AppLog.i(debugTag, "pushToken, BasePreferences.readStringDataByName(context, SP_PUSH_JPUSH_REGISTRATION_ID) = " + registrationID);

            if(registrationID == null || registrationID.isEmpty()) {
                return null;
            } else {
                return registrationID;
            }
        } else {
            AppLog.i(debugTag, "pushToken, JPushInterface.getRegistrationID(context) = " + registrationID);
            //备份到SharedPreferences
            BasePreferences.writeDataByName(context, SP_PUSH_JPUSH_REGISTRATION_ID, registrationID);
            return registrationID;
        }
    }

    /**
     * Same flow as the JPush getter, using Firebase's instance token and its own preference key,
     * so the two saved ids never overwrite each other.
     */
    public static String getFCMRegistrationID(String tag, Context context) {
        String debugTag = (tag == null || tag.isEmpty()) ? TAG : tag;

        String registration_id = FirebaseInstanceId.getInstance().getToken();
        if(registration_id == null || registration_id.isEmpty()) {
            AppLog.e(debugTag, "pushToken, FirebaseInstanceId.getInstance().getToken() = " + registration_id);
            //读取SharedPreferences中的备份
            registration_id = BasePreferences.readStringDataByName(context, SP_PUSH_FCM_REGISTRATION_ID);
            AppLog.e(debugTag, "pushToken,  BasePreferences.readStringDataByName(context, SP_PUSH_FCM_REGISTRATION_ID) = " + registration_id);

            if(registration_id == null || registration_id.isEmpty()) {
                return null;
            } else {
                return registration_id;
            }
        } else {
            AppLog.i(debugTag, "pushToken, FirebaseInstanceId.getInstance().getToken() = " + registration_id);
            //备份到SharedPreferences
            BasePreferences.writeDataByName(context, SP_PUSH_FCM_REGISTRATION_ID, registration_id);
            return registration_id;
        }
    }

    /**
     * Only FCM_PUSH uses Firebase; every other value, including MI_PUSH, XG_PUSH and UNKNOWN, goes
     * to JPush.
     */
    public static String getPushRegistrationId(String tag, int pushType, Context context) {
        if(pushType == PushType.FCM_PUSH) {
            return getFCMRegistrationID(tag, context);
        } else {
            return getJPushRegistrationID(tag, context);
        }
    }
}
