/*
 * Converts between a JSON object whose keys are hex property IDs and a pair of hardware and
 * firmware version strings. parseString walks every key, reads the part after the two-character
 * prefix as base 16, and stores the string value only for IDs 0xFF3A (hardware) and 0xFF3B
 * (firmware). toString writes the same two key strings back, so its output uses the key format
 * that parseString reads.
 */
package com.lannotix.smarthome.type;

import com.lannotix.smarthome.util.CoreLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ICatchProxyVersion{
    private String hardwareVer;
    private String firmwareVer;

    /**
     * Returns null for null, empty or malformed JSON, and otherwise a new instance even when
     * neither ID is present. Unknown IDs are skipped. A field whose value fails getString is left
     * null. The hex parse sits outside the try, so a NumberFormatException from a non-hex key
     * reaches the caller.
     */
    public static ICatchProxyVersion parseString(String jsonStr){
        if(jsonStr==null||jsonStr.isEmpty()){
            CoreLogger.logI("__json_parse__","proxy version jsonStr is empty or null.");
            return null;
        }
        CoreLogger.logI("__json_parse__", "proxy_json_version" + ": " + jsonStr);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
         ICatchProxyVersion proxyVersion = new ICatchProxyVersion();
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                CoreLogger.logI("__json_parse__", "proxy_json_version_key" + ": " + key);
                // Keys are hex IDs such as "0xFF3A"
                int propertyId = Integer.parseInt(key.substring(2),16);
                try {
                    switch (propertyId) {
                        case 0xFF3A:
                            proxyVersion.setHardwareVer(jsonObject.getString(key));
                            break;
                        case 0xFF3B:
                            proxyVersion.setFirmwareVer(jsonObject.getString(key));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        return proxyVersion;
    }

    public String getHardwareVer() {
        return hardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public String getFirmwareVer() {
        return firmwareVer;
    }

    public void setFirmwareVer(String firmwareVer) {
        this.firmwareVer = firmwareVer;
    }

    @Override
    public String toString(){
        JSONStringer jsonStringer = null;
  
        try {
            jsonStringer = new JSONStringer().object();
            jsonStringer.key("0xFF3A")
                    .value(getHardwareVer());
            jsonStringer.key("0xFF3B")
                    .value(getFirmwareVer());
            jsonStringer.endObject();
            CoreLogger.logI("__json_to_string__", "proxy_json_version" + ": " + jsonStringer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonStringer.toString();
    }

}
