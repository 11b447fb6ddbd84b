/*
 * Turns on SDK logging for the app through the external Log singleton. It does this by building a
 * log folder under the app's external files directory, creating it, pointing file output there,
 * and enabling system, file, RTP and PTP output at info level with debug mode off. logStart is
 * called last, after every setting is in place.
 */
package com.evsalor.smarthome.engine;

import android.content.Context;

import com.lannotix.smarthome.Log;
import com.lannotix.smarthome.type.ICatchLogLevel;
import com.evsalor.baseutil.io.FileOper;

public class SdkLog{

	private  static SdkLog sdkLog = null;

	/**
	 * Creates the instance lazily on first call and returns the same object afterwards.
	 */
	public static SdkLog getInstance() {
		if (sdkLog == null) {
			sdkLog = new SdkLog();
		}
		return sdkLog;
	}

    public void enableSDKLog(Context context) {
        // The folder sits under the app-specific external files directory; the trailing slash is
        // part of the path handed to the logger.
        String logPath = context.getExternalFilesDir(null).getAbsolutePath() + "/ODLive_SDK_Log/";
        FileOper.createDirectory(logPath);
        Log.getInstance().setFileLogPath(logPath);
        Log.getInstance().setSystemLogOutput(true);
        Log.getInstance().setFileLogOutput(true);
        Log.getInstance().setRtpLog(true);
        Log.getInstance().setPtpLog(true);
        Log.getInstance().setRtpLogLevel(ICatchLogLevel.ICH_LOG_LEVEL_INFO);
        Log.getInstance().setPtpLogLevel(ICatchLogLevel.ICH_LOG_LEVEL_INFO);
        Log.getInstance().setDebugMode(false);
        // Started only after path, outputs and levels are configured.
        Log.getInstance().logStart();
    }
}
