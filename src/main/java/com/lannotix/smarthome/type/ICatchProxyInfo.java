/*
 * Proxy device settings (name, time zone and light frequency) carried as JSON whose keys are hex
 * codes. parseString maps 0xFF30, 0xFF31 and 0xFF32 to the three fields, and toString writes the
 * same three keys, so output with all three fields set parses back to the same values.
 */
package com.lannotix.smarthome.type;

import com.lannotix.smarthome.util.CoreLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ICatchProxyInfo {

	private String name;
	private String timeZone;
	/**
	 * Left at 0, the automatic value in ICatchLightFrequency, when the JSON has no 0xFF32 key.
	 */
	private int lightFrequency;
	public static ICatchProxyInfo parseString(String jsonStr) {
		if (jsonStr == null || jsonStr.isEmpty()){
			CoreLogger.logI("__json_parse__", "proxy info jsonStr is empty or null.");
			return null;
		}
		else
			CoreLogger.logI("__json_parse__", "proxy_json_info: " + jsonStr);

		JSONObject jStr = null;
		try {
			jStr = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		ICatchProxyInfo info = new ICatchProxyInfo();
		Iterator jStr_keys = jStr.keys();
		while (jStr_keys.hasNext()){
			String key = (String)jStr_keys.next();
			CoreLogger.logI("__json_parse__", "proxy_json_info_key: " + key);
			// Drops the first two characters of the key and reads the rest as hex, so "0xFF31"
			// becomes FF31 = 65329, the time zone code. A key shorter than two characters or with
			// non-hex digits throws NumberFormatException, which is not caught here.
			int temp = Integer.parseInt(key.substring(2), 16);
			// Codes other than the three below are ignored, and a wrong-typed value is printed and
			// leaves its field unset.
			switch (temp) {
				case 0xFF30:
					//device name
					try {
						info.setName(jStr.getString(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 0xFF31:
					//time zone
					try {
						info.setTimeZone(jStr.getString(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 0xFF32:
					//light frequency
					try {
						info.setLightFrequency(jStr.getInt(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
		return info;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public int getLightFrequency() {
		return lightFrequency;
	}
	public void setLightFrequency(int lightFrequency) {
		this.lightFrequency = lightFrequency;
	}
	public String toString(){
		try {
			JSONStringer jStr = new JSONStringer().object();
			jStr.key("0xFF30").value(this.getName());
			jStr.key("0xFF31").value(this.getTimeZone());
			jStr.key("0xFF32").value(this.getLightFrequency());
			jStr.endObject();
			CoreLogger.logI("__json_to_string__", "proxy_json_info: " + jStr.toString());
			return jStr.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
