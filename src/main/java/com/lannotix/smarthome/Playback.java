/*
 * Runs file-playback operations against one device session. Every public method calls a private
 * native method with the stored session ID, gets back a result string, and decodes it with
 * NativeValueExtractor into a string, boolean or long. The exception types each method declares
 * are rethrown unchanged from extraction. Any other exception is printed and a default is returned
 * instead: false, -1, null or an empty map. NativeFile, ICatchFileFilter or local JSON parsing
 * turn result strings into Java objects, and NativeFile turns ICatchFile arguments into native
 * strings before the call.
 */
package com.lannotix.smarthome;

import com.lannotix.smarthome.exception.IchCameraModeException;
import com.lannotix.smarthome.exception.IchDeviceException;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchNoSuchFileException;
import com.lannotix.smarthome.exception.IchNoSuchPathException;
import com.lannotix.smarthome.exception.IchSocketException;
import com.lannotix.smarthome.type.ICatchFile;
import com.lannotix.smarthome.type.ICatchFileFilter;
import com.lannotix.smarthome.type.NativeFile;
import com.lannotix.smarthome.util.NativeLibraryLoader;
import com.lannotix.smarthome.util.NativeValueExtractor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Playback {
	/**
	 * Fixed at construction and passed as the first argument of every native call; the constructor
	 * is package-private, so instances come from code in this package.
	 */
	private int sessionID;
	static {
		NativeLibraryLoader.loadLibrary();
	}
	
	Playback(int sessionID) {
		this.sessionID = sessionID;
	}
	
	private native String nativeListFiles(int sessionID, String storageID,
			int fileType, int imageFormat);
	private native String nativeGetFilesStorageInfo(int sessionID,
			String startTime, String stopTime);
	private native String nativeGetDailyFileCount(int sessionID,
			String storageID, int fileType);
	private native String nativeSetFilesFilter(int sessionID, String filter);
	private native String nativeGetFilesFilter(int sessionID);
	private native String nativeDeleteFile(int sessionID, String remoteFile);
	private native String nativeDownloadFile(int sessionID, String remoteFile,
			String localFile);
	private native String nativeGetDownloadedFileSize(int sessionID,
			String remoteFile);
	private native String nativeCancelDownloadFile(int sessionID,
			String remoteFile, String localFile);
	private native String nativeSetFileTag(int sessionID, String remoteFile,
			boolean tag);

	public List<ICatchFile> listFiles(String storageID, int fileType, int imageFormat) 
			throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException{
		// If extraction fails with an exception that is not listed, jsonList stays null and is
		// still handed to NativeFile.toIcatchFiles.
		String result = nativeListFiles(sessionID,storageID,fileType,imageFormat);
		String jsonList = null;
		try{
			jsonList = NativeValueExtractor.extractNativeStringValue(result);
		}catch(IchSocketException ex){
			throw ex;
		}catch(IchCameraModeException ex){
			throw ex;
		} catch (IchNoSuchPathException ex) {
			throw ex;
		}catch(IchInvalidSessionException ex){
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return NativeFile.toIcatchFiles(jsonList);
	}
	public Map<String,Integer> getFilesStorageInfo(String startTime, String stopTime) 
			throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException{
		String result = nativeGetFilesStorageInfo(sessionID,startTime,stopTime);
		String jsonList = null;
		try{
			jsonList = NativeValueExtractor.extractNativeStringValue(result);
		}catch(IchSocketException ex){
			throw ex;
		}catch(IchCameraModeException ex){
			throw ex;
		} catch (IchNoSuchPathException ex) {
			throw ex;
		}catch(IchInvalidSessionException ex){
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// The payload is expected as an object with a datelist array of entries holding date and
		// filenumber. For example,
		// {"datelist":[{"date":"A","filenumber":3},{"date":"B","filenumber":0}]} yields {A=3,
		// B=0}. A repeated date keeps the last count, and a null or empty payload gives an empty
		// map. A JSON error is logged with the raw content and keeps any entries already added.
		Map<String, Integer> map = new HashMap<String, Integer>();
		if(jsonList == null || jsonList.isEmpty()){
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsonList);
				int jsonArrayLen = jsonObject.getJSONArray("datelist").length();
				// The loop bound comes from the first array lookup, and the array is looked up
				// again for each index.
				for(int i = 0;i < jsonArrayLen;i++){
					JSONObject dailyFileCountJson = jsonObject.getJSONArray("datelist").getJSONObject(i);
					map.put(dailyFileCountJson.getString("date"), dailyFileCountJson.getInt("filenumber"));
				}
			} catch (JSONException e) {
				android.util.Log.e("Playback", "getFilesStorageInfo: content = "+jsonList);
				e.printStackTrace();
			}
		}
		return map;
	}
	public Map<String,Integer> getDailyFileCount(String startTime, int fileType) 
			throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException{
		String result = nativeGetDailyFileCount(sessionID,startTime,fileType);
		String jsonList = null;
		try{
			jsonList = NativeValueExtractor.extractNativeStringValue(result);
		}catch(IchSocketException ex){
			throw ex;
		}catch(IchCameraModeException ex){
			throw ex;
		} catch (IchNoSuchPathException ex) {
			throw ex;
		}catch(IchInvalidSessionException ex){
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Parsed the same way as getFilesStorageInfo, except that a JSON error is only printed and
		// not logged with the content.
		Map<String, Integer> map = new HashMap<String, Integer>();
		if(jsonList == null || jsonList.isEmpty()){
		}else{
			try {
				JSONObject jsonObject = new JSONObject(jsonList);
				int jsonArrayLen = jsonObject.getJSONArray("datelist").length();
				for(int i = 0;i < jsonArrayLen;i++){
					JSONObject dailyFileCountJson = jsonObject.getJSONArray("datelist").getJSONObject(i);
					map.put(dailyFileCountJson.getString("date"), dailyFileCountJson.getInt("filenumber"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	public boolean setFilesFilter(ICatchFileFilter fileFilter) 
			throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException{
		// The filter is sent in its toString form; an extraction error that is not listed leaves
		// the result false.
		String result = nativeSetFilesFilter(sessionID,fileFilter.toString());
		boolean ret = false;
		try{
			ret = NativeValueExtractor.extractNativeBoolValue(result);
		}catch(IchSocketException ex){
			throw ex;
		}catch(IchCameraModeException ex){
			throw ex;
		} catch (IchNoSuchPathException ex) {
			throw ex;
		}catch(IchInvalidSessionException ex){
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return ret;
	}
	public ICatchFileFilter getFilesFilter() 
			throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException{
		String result = nativeGetFilesFilter(sessionID) ;
		String filterJson = null;
		try{
			filterJson = NativeValueExtractor.extractNativeStringValue(result);
		}catch(IchSocketException ex){
			throw ex;
		}catch(IchCameraModeException ex){
			throw ex;
		} catch (IchNoSuchPathException ex) {
			throw ex;
		}catch(IchInvalidSessionException ex){
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
			// Unlike the other methods, an exception that is not listed returns null here instead
			// of parsing; otherwise parsing is left entirely to ICatchFileFilter.parseString.
			return null;
		}
		return ICatchFileFilter.parseString(filterJson);
	}
	public boolean deleteFile(ICatchFile file) 
			throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException{
		// The file is converted with NativeFile.toICatchFile before the call; the result is the
		// extracted boolean, or false after any exception that is not listed.
		String result = nativeDeleteFile(sessionID,NativeFile.toICatchFile(file)) ;
		try{
			return NativeValueExtractor.extractNativeBoolValue(result);
		}catch(IchSocketException ex){
			throw ex;
		}catch(IchDeviceException ex){
			throw ex;
		}catch(IchCameraModeException ex){
			throw ex;
		} catch (IchNoSuchFileException ex) {
			throw ex;
		}catch(IchInvalidSessionException ex){
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	public boolean downloadFile(ICatchFile remoteFile, String localFile) 
			throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException{
		// localFile is passed through as given; the result is the extracted boolean, or false
		// after an exception that is not listed.
		String result = nativeDownloadFile(sessionID,NativeFile.toICatchFile(remoteFile), localFile) ;
		try{
			return NativeValueExtractor.extractNativeBoolValue(result);
		}catch(IchSocketException ex){
			throw ex;
		}catch(IchDeviceException ex){
			throw ex;
		}catch(IchCameraModeException ex){
			throw ex;
		} catch (IchNoSuchFileException ex) {
			throw ex;
		}catch(IchInvalidSessionException ex){
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	public Long getDownloadedFileSize(String localFile) throws IchInvalidSessionException{
		// Only IchInvalidSessionException is rethrown; every other extraction error is printed and
		// yields -1, so callers see -1 rather than an exception.
		String result = nativeGetDownloadedFileSize(sessionID,localFile);
		try{
			return NativeValueExtractor.extractNativeLongValue(result);
		}catch(IchInvalidSessionException ex){
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return -1L;
	}
	public boolean cancelDownloadFile(ICatchFile remoteFile, String localFile) 
			throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException{
		// Takes the same remote file and local path pair as downloadFile and decodes its result
		// the same way.
		String result = nativeCancelDownloadFile(sessionID,NativeFile.toICatchFile(remoteFile), localFile) ;
		try{
			return NativeValueExtractor.extractNativeBoolValue(result);
		}catch(IchSocketException ex){
			throw ex;
		}catch(IchDeviceException ex){
			throw ex;
		}catch(IchCameraModeException ex){
			throw ex;
		} catch (IchNoSuchFileException ex) {
			throw ex;
		}catch(IchInvalidSessionException ex){
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	public boolean setFileTag(ICatchFile file, boolean tag) 
			throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException{
		// Sends the converted file with the tag flag; the result follows the same pattern as
		// deleteFile.
		String result = nativeSetFileTag(sessionID,NativeFile.toICatchFile(file), tag) ;
		try{
			return NativeValueExtractor.extractNativeBoolValue(result);
		}catch(IchSocketException ex){
			throw ex;
		}catch(IchDeviceException ex){
			throw ex;
		}catch(IchCameraModeException ex){
			throw ex;
		} catch (IchNoSuchFileException ex) {
			throw ex;
		}catch(IchInvalidSessionException ex){
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
}
