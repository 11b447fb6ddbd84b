/*
 * Reads a raw resource into a byte array sized by available(), or returns null on IOException.
 */
package com.evsalor.smarthome.shdb.api;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SHUtil {
	public static byte[] getData(Context context, int resId){
		try (InputStream is = context.getResources().openRawResource(resId)) {
		     byte[] bb = new byte[is.available()];
		     is.read(bb);
		     return bb;
		} catch (IOException e) {
		     e.printStackTrace();
		}
		return null;
	}
}
