/*
 * Wraps a native file cache in one shared instance whose methods each pass straight through to a
 * matching private native method. Callers address entries by string key: they can store a byte
 * array or copy a file under a key, check whether disk data exists, copy a cached entry out to a
 * destination file, and remove entries from disk or memory. The two path-returning methods pass
 * the native string through NativeValueExtractor. The int, long and boolean results are returned
 * unchanged. The native library is loaded in the static initializer before the instance is
 * created.
 */
package com.lannotix.smarthome;

import com.lannotix.smarthome.util.NativeLibraryLoader;
import com.lannotix.smarthome.util.NativeValueExtractor;

public class FileCacheManager {
    private static FileCacheManager instance;
	private FileCacheManager () {
	}
	/**
	 * Returns the instance built in the static block, which runs after the library load.
	 */
	public static FileCacheManager getInstance() {
		return instance;
	}
	
	static {
			NativeLibraryLoader.loadLibrary();
			instance = new FileCacheManager();
	}
	public String getDiskCachePath(){
		String ret = nativeGetDiskCachePath();
		String path = "";
		// If extraction throws, the stack trace is printed and the empty string assigned above is
		// returned; otherwise the extracted value is returned as is.
		try {
			path = NativeValueExtractor.extractNativeStringValue(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	public String cachePathForKey(String key){
		String ret = nativeCachePathForKey(key);
		String path = "";
		try {
			path = NativeValueExtractor.extractNativeStringValue(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	public void storeDataForKey(String key, byte[] data){
		nativeStoreDataForKey(key,data);
	}
	public int storeFileForKey(String destKey, String srcFile){
		return nativeStoreFileForKey(destKey, srcFile);
	}
	public boolean diskFileDataExist(String key){
		return nativeDiskFileDataExist(key);
	}
	public void cacheDataForKey(String key, DataFunctor dataFunctor){
		// Passes the key and the DataFunctor object to native code; nothing is returned to Java.
		nativeCacheDataForKey(key,dataFunctor);
	}
	public int getCacheFile(String key, String dstFile){
		return nativeGetCacheFile(key, dstFile);
	}
	public int removeDataFromDiskForKey(String key){
		return nativeRemoveDataFromDiskForKey(key);
	}
	public int removeDataFromMemoryForKey(String key){
		return nativeRemoveDataFromMemoryForKey(key);
	}
	public void clearMemory(){
		nativeClearMemory();
	}
	public void clearDisk(){
		nativeClearDisk();
	}
	public void deleteOldFiles(){
		nativeDeleteOldFiles();
	}
	public long totalDiskCount(){
		return nativeTotalDiskCount();
	}
	public long totalDiskSize(){
		return nativeTotalDiskSize();
	}
	public void moveOldDiskCacheDirectoryToNow(String dir){
		nativeMoveOldDiskCacheDirectoryToNow(dir);
	}
	public void deleteOldDiskCacheDirectory(String dir){
		nativeDeleteOldDiskCacheDirectory(dir);
	}
	/**
	 * Overloads of the two directory methods above that also pass an appdir string to the native
	 * side.
	 */
	public void moveOldDiskCacheDirectoryToNow(String dir, String appdir){
		nativeMoveOldDiskCacheDirectoryToNow(dir, appdir);
	}
	public void deleteOldDiskCacheDirectory(String dir, String appdir){
		nativeDeleteOldDiskCacheDirectory(dir, appdir);
	}
	
	// native API
	private native String nativeGetDiskCachePath();
	private native String nativeCachePathForKey(String key);
	private native void nativeStoreDataForKey(String key, byte[] data);
	private native int nativeStoreFileForKey(String destKey, String srcFile);
	private native boolean nativeDiskFileDataExist(String key);
	private native void nativeCacheDataForKey(String key, DataFunctor dataFunctor);
	private native int nativeGetCacheFile(String key, String dstFile);
	private native int nativeRemoveDataFromDiskForKey(String key);
	private native int nativeRemoveDataFromMemoryForKey(String key);
	private native void nativeClearMemory();
	private native void nativeClearDisk();
	private native void nativeDeleteOldFiles();
	private native long nativeTotalDiskCount();
	private native long nativeTotalDiskSize();
	private native void nativeMoveOldDiskCacheDirectoryToNow(String dir);
	private native void nativeDeleteOldDiskCacheDirectory(String dir);
	private native void nativeMoveOldDiskCacheDirectoryToNow(String dir, String appdir);
	private native void nativeDeleteOldDiskCacheDirectory(String dir, String appdir);

}
