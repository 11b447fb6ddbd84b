/*
 * Sends i, d and e log calls to a registered CustomerLogger or, if none is registered, to
 * android.util.Log. Nothing is logged while logging is disabled. Both settings are static, so a
 * change applies to every later call in the process. The disable flag is checked first, so it
 * silences a custom logger too.
 */
package com.lannotix.smarthome.am.utils;

import android.util.Log;

/**
 * DebugLogger for SDK.
 */
public class DebugLogger {

	private static boolean disableLog = false;

	public static void setDisableLog(boolean disableLog) {
		DebugLogger.disableLog = disableLog;
	}

	/**
	 * Customer logger interface.
	 */
	public interface CustomerLogger {
		
		/**
		 * Info log for string msg.
		 */
		void i(String tag, String msg);

		/**
		 * Debug log for string msg.
		 */
		void d(String tag, String msg);

		/**
		 * Error log for string msg.
		 */
		void e(String tag, String msg);
	}

	private static CustomerLogger customerLogger;

	/**
	 * Passing null falls back to android.util.Log; a later registration replaces the earlier one.
	 */
	public static void registerCustomerLogger(CustomerLogger logger) {
		customerLogger = logger;
	}

	public static void i(String tag, String msg) {
		if (DebugLogger.disableLog) {
			return;
		}
		if (customerLogger != null) {
			customerLogger.i(tag, msg);
		} else {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DebugLogger.disableLog) {
			return;
		}
		if (customerLogger != null) {
			customerLogger.d(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DebugLogger.disableLog) {
			return;
		}
		if (customerLogger != null) {
			customerLogger.e(tag, msg);
		} else {
			Log.e(tag, msg);
		}
	}
}
