/*
 * Sends logging settings to native code through a single shared instance. The public native
 * methods take raw values, and most Java wrappers pass them on unchanged. For PTP and RTP levels,
 * the wrappers first map ICatchLogLevel constants to the integers 1, 2 and 3. logI does not use
 * the native side and goes to CoreLogger instead.
 */
package com.lannotix.smarthome;

import com.lannotix.smarthome.type.ICatchLogLevel;
import com.lannotix.smarthome.util.CoreLogger;
import com.lannotix.smarthome.util.NativeLibraryLoader;

public class Log {
	/**
	 * Static initializers run in textual order, so this instance is created before the library
	 * load below; both finish before any caller can reach getInstance.
	 */
	private static Log instance  = new Log();
	
	private Log(){
		
	}
	
	public static synchronized Log getInstance(){
		return instance;
	}
	static {
		NativeLibraryLoader.loadLibrary();
	}
	
	
	public native void nativeSetSystemLogOutput(boolean enable);
	public native void nativeSetFileLogPath(String path);
	public native void nativeSetFileLogOutput(boolean enable);
	public native void nativeSetRtpLog(boolean enable);
	public native void nativeSetPtpLog(boolean enable);
	public native void nativeSetPtpLogLevel(int logLevel);
	public native void nativeSetRtpLogLevel(int logLevel);
	public native void nativeSetDebugMode(boolean enable);
	public native void nativeSetEnable(boolean enable);
	public native boolean nativeLogStart();
	public native void nativeSetLogModuleID(int moduleID);
	public native void nativeWriteLog(int logLevel,String tag,String msg);
	
	public void setSystemLogOutput(boolean enable){
		nativeSetSystemLogOutput(enable);
	}
	public void setFileLogPath(String path){
		nativeSetFileLogPath(path);
	}
	public void setFileLogOutput(boolean enable){
		nativeSetFileLogOutput(enable);
	}
	public void setRtpLog(boolean enable){
		nativeSetRtpLog(enable);
	}
	public void setPtpLog(boolean enable){
		nativeSetPtpLog(enable);
	}
	public static final int LOG_LEVEL_INFO = 1;
	public static final int LOG_LEVEL_WARN = 2;
	public static final int LOG_LEVEL_ERROR = 3;
	public void setPtpLogLevel(ICatchLogLevel logLevel){
		int logLevelInt = LOG_LEVEL_INFO;
		// Constants other than the three cases keep the default LOG_LEVEL_INFO, and
		// ICH_LOG_LEVEL_WARN maps to 2. A null level throws NullPointerException at the switch.
		switch(logLevel){
		case ICH_LOG_LEVEL_INFO:
			logLevelInt = LOG_LEVEL_INFO;
			break;
		case ICH_LOG_LEVEL_WARN:
			logLevelInt = LOG_LEVEL_WARN;
			break;
		case ICH_LOG_LEVEL_ERROR:
			logLevelInt = LOG_LEVEL_ERROR;
			break;
			
		}
		nativeSetPtpLogLevel(logLevelInt);
	}
	public void setRtpLogLevel(ICatchLogLevel logLevel){
		int logLevelInt = LOG_LEVEL_INFO;
		// Uses the same mapping as setPtpLogLevel and sends the result to the RTP setting.
		switch(logLevel){
		case ICH_LOG_LEVEL_INFO:
			logLevelInt = LOG_LEVEL_INFO;
			break;
		case ICH_LOG_LEVEL_WARN:
			logLevelInt = LOG_LEVEL_WARN;
			break;
		case ICH_LOG_LEVEL_ERROR:
			logLevelInt = LOG_LEVEL_ERROR;
			break;
		}
		nativeSetRtpLogLevel(logLevelInt);
		
	}
	
	
	public void logI(String tag, String msg) {
		CoreLogger.logI(tag, msg);
    }
	public void setDebugMode(boolean enable){
		nativeSetDebugMode(enable);
	}
	public void setLogModuleID(int id){
		nativeSetLogModuleID(id);
	}
	public void setLogEnable(boolean enable){
		nativeSetEnable(enable);
	}
	
	/**
	 * Returns the native method's boolean unchanged.
	 */
	public boolean logStart(){
		return nativeLogStart();
	}
	
}
