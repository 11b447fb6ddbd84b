/*
 * Exposes the native file-cache settings as one process-wide instance: each setter passes its
 * value to a matching private native method, and each getter reads it back from native code. The
 * two string getters pass the native result through NativeValueExtractor and fall back to an empty
 * string when extraction throws or yields null. The numeric and boolean getters return the native
 * value directly. The native library is loaded in the static initializer, before any instance
 * method can run.
 */
package com.lannotix.smarthome;

import com.lannotix.smarthome.util.NativeLibraryLoader;
import com.lannotix.smarthome.util.NativeValueExtractor;

public class FileCacheConfig {
    private static FileCacheConfig instance;
	private FileCacheConfig () {
	}
	/**
	 * Returns the instance built during class initialization; if the library load throws there,
	 * the class fails to initialize and this method is never reached.
	 */
	public static FileCacheConfig getInstance() {
		return instance;
	}
	static {
		// Loading comes before construction so the native methods are bound before the instance
		// can call them.
		NativeLibraryLoader.loadLibrary();
		instance = new FileCacheConfig();
	}
	public void setCacheDirectory(String dir){
		nativeSetCacheDirectory(dir);
	}
	public String getCacheDirectory(){
		String dir = "";
		String ret = nativeGetCacheDirectory();
		try {
			dir = NativeValueExtractor.extractNativeStringValue(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A thrown extraction error is printed and leaves the initial empty string; a null result
		// also becomes an empty string, so callers never get null here.
		if (dir == null) {
			return "";
		}
		return dir;
	}
	public void setCacheNamespace(String namesap){
		nativeSetCacheNamespace(namesap);
	}
	public String getCacheNamespace(){
		String space = "";
		String ret = nativeGetCacheNamespace();
		try {
			space = NativeValueExtractor.extractNativeStringValue(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (space == null) {
			return "";
		}
		return space;
	}
	public void setMaxDiskAge(long diskAge){
		// Writes the value to the Android log before forwarding it; setMaxDiskSize does the same.
		android.util.Log.i("Test","setMaxDiskAge: "+diskAge);
		nativeteSetMaxDiskAge(diskAge);
	}
	public long getMaxDiskAge(){
		return nativeteGetMaxDiskAge();
	}
	public void setMaxDiskSize(long diskSize){
		android.util.Log.i("Test","setMaxDiskSize: "+diskSize);
		nativeSetMaxDiskSize(diskSize);
	}
	public long getMaxDiskSize(){
		return nativeGetMaxDiskSize();
	}
	public void setCacheDataInMemory(boolean inMemory){
		nativeSetCacheDataInMemory(inMemory);
	}
	public boolean getCacheDataInMemory(){
		boolean bRet;
		bRet = nativeGetCacheDataInMemory();
		return bRet;
	}
	public void setMaxMemoryCost(long maxMemoryCost){
		nativeSetMaxMemoryCost(maxMemoryCost);
	}
	public long getMaxMemoryCost(){
		long ret;
		ret = nativeGetMaxMemoryCost();
		return ret;
	}
	public void setMaxMemoryCount(long maxMemoryCount){
		nativeSetMemoryCount(maxMemoryCount);
	}
	public long getMaxMemoryCount(){
		long ret;
		ret = nativeGetMemoryCount();
		return ret;
	}
	public void setDiskCacheStatus(boolean status){
		nativeSetDiskCacheStatus(status);
	}
	public boolean getDiskCacheStatus(){
		boolean bRet;
		bRet = nativeGetDiskCacheStatus();
		return bRet;
	}
	//native API
	private native String nativeGetCacheDirectory();
	private native void nativeSetCacheDirectory(String dir);
	private native String nativeGetCacheNamespace();
	private native void nativeSetCacheNamespace(String namesap);
	private native long nativeteGetMaxDiskAge();
	private native void nativeteSetMaxDiskAge(long diskAge);
	private native long nativeGetMaxDiskSize();
	private native void nativeSetMaxDiskSize(long diskSize);
	private native boolean nativeGetCacheDataInMemory();
	private native void nativeSetCacheDataInMemory(boolean inMemory);
	private native long nativeGetMaxMemoryCost();
	private native void nativeSetMaxMemoryCost(long maxMemoryCost);
	private native long nativeGetMemoryCount();
	private native void nativeSetMemoryCount(long maxMemoryCount);
	private native boolean nativeGetDiskCacheStatus();
	private native void nativeSetDiskCacheStatus(boolean status);

}
