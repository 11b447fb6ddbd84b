/*
 * Parses typed values from replies shaped TAG::value, such as "RET_INT::42". Each getter splits on
 * the separator, checks that there are exactly two parts and that the first matches its own tag,
 * and returns a fallback value otherwise.
 */
package com.lannotix.smarthome.util;

import static com.lannotix.smarthome.util.NativeValueTag.RETURN_BOOL_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.RETURN_DOUBLE_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.RETURN_ERR_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.RETURN_INT_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.RETURN_LONG_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.RETURN_STRING_TAG;
import static com.lannotix.smarthome.util.NativeValueTag.SEPARATOR_TAG;

public class NativeValueUtil {

	public static int getIntValue(String response) {
		// A null response throws NullPointerException here. Since split drops trailing empty
		// parts, "RET_INT::" yields one part and falls through to -1.
		String[] intResponseArray = response.split(SEPARATOR_TAG);
		if (intResponseArray.length == 2 && intResponseArray[0].equals(RETURN_INT_TAG)) {
			// "RET_INT::42" gives 42; a non-numeric value such as "RET_INT::x" throws
			// NumberFormatException instead of returning -1.
			return Integer.parseInt(intResponseArray[1]);
		}
		return -1;
	}

	public static long getLongValue(String response) {
		String[] longResponseArray = response.split(SEPARATOR_TAG);
		if (longResponseArray.length == 2 && longResponseArray[0].equals(RETURN_LONG_TAG)) {
			return Long.parseLong(longResponseArray[1]);
		}
		return -1;
	}

	public static int getErrValue(String response) {
		String[] errResponseArray = response.split(SEPARATOR_TAG);
		if (errResponseArray.length == 2 && errResponseArray[0].equals(RETURN_ERR_TAG)) {
			// Uses -11111 as its fallback rather than -1, which differs from the other numeric
			// getters.
			return Integer.parseInt(errResponseArray[1]);
		}
		return -11111;
	}
	public static boolean getBoolValue(String response) {
		String[] boolResponseArray = response.split(SEPARATOR_TAG);
		if (boolResponseArray.length == 2 && boolResponseArray[0].equals(RETURN_BOOL_TAG)
				&& boolResponseArray[1].equals("true")) {
			return true;
		}
		return false;
	}

	public static double getDoubleValue(String response) {
		String[] doubleResponseArray = response.split(SEPARATOR_TAG);
		if (doubleResponseArray.length == 2 && doubleResponseArray[0].equals(RETURN_DOUBLE_TAG)) {
			return Double.parseDouble(doubleResponseArray[1]);
		}
		return -1;
	}

	public static String getStringValue(String response) {
		String[] stringResponseArray = response.split(SEPARATOR_TAG);
		// A value that itself contains "::" splits into more than two parts and returns null.
		if (stringResponseArray.length == 2 && stringResponseArray[0].equals(RETURN_STRING_TAG)) {
			return stringResponseArray[1];
		}
		return null;
	}
}
