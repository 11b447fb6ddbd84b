/*
 * Holds a camera's hardware version, firmware version and serial number as strings. They are read
 * from and written to a JSON object keyed hardwareVersion, firmwareVersion and serialNumber.
 * parseString and toString use the same key names, so toString's output can be fed back into
 * parseString. Both log the JSON text through CoreLogger.
 */
package com.lannotix.smarthome.type;

import com.lannotix.smarthome.util.CoreLogger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ICatchCameraVersion {
    private String hardwareVer;
    private String firmwareVer;
    private String serialNumber;

    /**
     * Malformed JSON is rethrown to the caller after its trace is printed, and after that point no
     * exception escapes. Each key is logged, and keys are matched case-sensitively, so unknown or
     * differently cased keys are ignored. A key whose value getString rejects is skipped with a
     * printed trace. Any absent or skipped field stays null.
     */
    public static ICatchCameraVersion parseString(String str) throws JSONException {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
        CoreLogger.logI("__json_parse__", "camera_json_version: " + str);
        ICatchCameraVersion iCatchCameraVersion = new ICatchCameraVersion();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            CoreLogger.logI("__json_parse__", "camera_json_version_key: " + key);
            try {
                if (key.equals("hardwareVersion")) {
                    iCatchCameraVersion.setHardwareVer(jsonObject.getString(key));
                } else if (key.equals("firmwareVersion")) {
                    iCatchCameraVersion.setFirmwareVer(jsonObject.getString(key));
                } else if (key.equals("serialNumber")) {
                    iCatchCameraVersion.setSerialNumber(jsonObject.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return iCatchCameraVersion;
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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }


    @Override
    public String toString() {
        // On JSONException the trace is printed and an empty string is returned instead of JSON
        // text.
        try {
            JSONStringer stringer = new JSONStringer().object();
            stringer.key("hardwareVersion").value(getHardwareVer());
            stringer.key("firmwareVersion").value(getFirmwareVer());
            stringer.key("serialNumber").value(getSerialNumber());
            stringer.endObject();
            CoreLogger.logI("__json_to_string__", "camera_json_version: " + stringer.toString());
            return stringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }
}
