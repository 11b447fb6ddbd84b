/*
 * Turns an exception from device connection or recording into a user-facing message from string
 * resources. The instanceof checks run in order, and the first match returns. A null exception
 * gives an empty string, and an IOException gives its own message. Any type not listed falls back
 * to the tutk_timeout text.
 */
package com.pelnotix.odlive.utils.convert.SDKConvert;

import android.content.Context;

import com.lannotix.smarthome.exception.IchDeviceReachMaxSessionUnsupportRecordException;
import com.lannotix.smarthome.exception.IchDeviceRecordingExceedMaxSessionException;
import com.lannotix.smarthome.exception.IchInvalidPasswdException;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchNoSDCardException;
import com.lannotix.smarthome.exception.IchPermissionDeniedException;
import com.lannotix.smarthome.exception.IchPirRecordingException;
import com.lannotix.smarthome.exception.IchPlayingVideoByOthersException;
import com.lannotix.smarthome.exception.IchSDCardErrorException;
import com.lannotix.smarthome.exception.IchSDCardMemoryFullException;
import com.lannotix.smarthome.exception.IchTutkCannotFindDeviceException;
import com.lannotix.smarthome.exception.IchTutkDeviceAlreadyConnectedException;
import com.lannotix.smarthome.exception.IchTutkDeviceExceedMaxSessionException;
import com.lannotix.smarthome.exception.IchTutkDeviceIsSleepException;
import com.lannotix.smarthome.exception.IchTutkDeviceOffLineException;
import com.lannotix.smarthome.exception.IchTutkNetworkUnreachableException;
import com.lannotix.smarthome.exception.IchTutkSetupRelayFailedException;
import com.lannotix.smarthome.exception.IchTutkTimeOutException;
import com.lannotix.smarthome.exception.IchUnknownException;
import com.pelnotix.odlive.R;

import java.io.IOException;

public class ExceptionConvert {
    private static final String TAG = "ExceptionConvert";

    /**
     * Several different causes share one message. Network unreachable, timeout, relay setup
     * failure, unknown and every unmatched type all return tutk_timeout. Exceeding the maximum
     * session count reuses the already_connected text.
     */
    public static String convertConnectionExceptionToMessage(Context context, Exception e) {
        if (e == null) {
            return "";
        } else if (e instanceof IchTutkDeviceAlreadyConnectedException) {
            return context.getResources().getString(R.string.already_connected);
        } else if (e instanceof IchTutkDeviceIsSleepException) {
            return context.getResources().getString(R.string.device_sleep);
        } else if (e instanceof IchTutkNetworkUnreachableException) {
            return context.getResources().getString(R.string.tutk_timeout);
        } else if (e instanceof IchTutkDeviceOffLineException) {
            return context.getResources().getString(R.string.device_offline);
        } else if (e instanceof IchTutkTimeOutException) {
            return context.getResources().getString(R.string.tutk_timeout);
        } else if (e instanceof IchTutkSetupRelayFailedException) {
            return context.getResources().getString(R.string.tutk_timeout);
        } else if (e instanceof IchUnknownException) {
            return context.getResources().getString(R.string.tutk_timeout);
        } else if (e instanceof IchTutkCannotFindDeviceException) {
            return context.getResources().getString(R.string.tutk_can_not_find);
        } else if (e instanceof IchInvalidSessionException) {
            return context.getResources().getString(R.string.record_invalid_session);
        } else if (e instanceof IchNoSDCardException) {
            return context.getResources().getString(R.string.record_no_SD);
        } else if (e instanceof IchSDCardErrorException) {
            return context.getResources().getString(R.string.record_SD_error_exception);
        } else if (e instanceof IchPirRecordingException) {
            return context.getResources().getString(R.string.record_is_pir_recording);
        } else if (e instanceof IchSDCardMemoryFullException) {
            return context.getResources().getString(R.string.record_SD_card_full);
        }else if (e instanceof  IchTutkDeviceExceedMaxSessionException) {
            return context.getResources().getString(R.string.already_connected);
        }else if (e instanceof IchInvalidPasswdException) {
            return context.getResources().getString(R.string.text_password_changed);
        } else if (e instanceof IchPlayingVideoByOthersException) {
            return context.getResources().getString(R.string.text_playing_video_by_others);
        }  else if (e instanceof IOException) {
            return e.getMessage();
        }else if(e instanceof IchPermissionDeniedException){
            return context.getResources().getString(R.string.customer_device_permission_denied);
        }else if(e instanceof IchDeviceRecordingExceedMaxSessionException){
            return context.getResources().getString(R.string.customer_device_recording_connect_denied);
        }else if(e instanceof IchDeviceReachMaxSessionUnsupportRecordException){
            return context.getResources().getString(R.string.customer_device_reach_max_session_record_denied);
        }else {
            return context.getResources().getString(R.string.tutk_timeout);
        }
    }
}
