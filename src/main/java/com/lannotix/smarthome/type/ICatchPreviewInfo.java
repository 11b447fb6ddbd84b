/*
 * Preview data for a camera: a preallocated thumbnail frame buffer and a date-time. Both are
 * filled in from a JSON string by parseString, which updates the passed-in object and returns it.
 */
package com.lannotix.smarthome.type;

import com.lannotix.smarthome.exception.IchInvalidArgumentException;
import com.lannotix.smarthome.util.CoreLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ICatchPreviewInfo {

	/**
	 * Preallocates 0x100000 bytes (1,048,576) for the thumbnail. parseString sets only its frame
	 * size, not its bytes.
	 */
	private ICatchFrameBuffer thumbnail = new ICatchFrameBuffer(0x100000);//previewImage
	private ICatchDateTime dataTime;

	/**
	 * Returns null for a null or empty string and the untouched previewInfo for invalid JSON.
	 * Otherwise only the thumbnailSize and dateTime keys are applied, and a bad value for either
	 * is printed and skipped. previewInfo must be non-null whenever one of those keys appears.
	 */
	public static ICatchPreviewInfo parseString(String jsonStr, ICatchPreviewInfo previewInfo) {
		if (jsonStr == null || jsonStr.isEmpty()){
			CoreLogger.logI("__json_parse__", "preview info jsonStr is empty or null.");
			return null;
		}
		else
			CoreLogger.logI("__json_parse__", "preview_json_info: " + jsonStr);
		JSONObject jStr = null;
		try {
			jStr = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return previewInfo;
		}

		Iterator jStr_keys = jStr.keys();
		while (jStr_keys.hasNext()){
			String key = (String)jStr_keys.next();
			CoreLogger.logI("__json_parse__", "camera_json_info_key: " + key);
			//parse thumbnail size
			if(key.equals("thumbnailSize")){
				try {
					previewInfo.getThumbnail().setFrameSize(jStr.getInt(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(key.equals("dateTime")){
				try {
					previewInfo.setDataTime(ICatchDateTime.parseString1(jStr.getString(key)));
				} catch (IchInvalidArgumentException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		return previewInfo;
	}
	public ICatchFrameBuffer getThumbnail() {
		return thumbnail;
	}
	public ICatchDateTime getDataTime() {
		return dataTime;
	}
	public void setDataTime(ICatchDateTime dataTime) {
		this.dataTime = dataTime;
	}

}
