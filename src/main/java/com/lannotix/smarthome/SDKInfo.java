/*
 * Eagerly created singleton that exposes the native library's SDK version string, decoded with
 * NativeValueExtractor.
 */
package com.lannotix.smarthome;

import com.lannotix.smarthome.util.NativeLibraryLoader;
import com.lannotix.smarthome.util.NativeValueExtractor;

public class SDKInfo {

	private static SDKInfo instance = new SDKInfo();

	private SDKInfo(){
		
	}

	static {
		NativeLibraryLoader.loadLibrary();
	}

	/**
	 * Get singleton instance of SDKInfo.
	 * @return SDKInfo
	 * 
	 */
	public static SDKInfo getInstance(){
		return instance;
	}
	
	/**
     * get sdk version
     * @return String
     * 
     */
	public String getSDKVersion(){
		String result = nativeGetSDKVersion();
		try {
			return NativeValueExtractor.extractNativeStringValue(result);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
		
	private native String nativeGetSDKVersion();
}
