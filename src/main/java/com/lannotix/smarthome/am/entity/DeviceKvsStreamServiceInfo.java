/*
 * Holds a region and a stream name. parseJsonObject builds an instance from a JSON object in which
 * each of the two keys is optional.
 */
package com.lannotix.smarthome.am.entity;

import org.json.JSONException;
import org.json.JSONObject;


public class DeviceKvsStreamServiceInfo {
    private String region = "";
    private String streamname = "";

    public DeviceKvsStreamServiceInfo(String region, String streamname) {
        this.region = region;
        this.streamname = streamname;
    }

    public String getRegion() {
        return region;
    }

    public String getStreamName() {
        return streamname;
    }

    /**
     * Each key is read only when present. A value that getString rejects is printed and skipped,
     * so a missing or unreadable key leaves that field as an empty string, never null. For
     * example, {"region":"r1"} yields region r1 and an empty stream name.
     */
    public static DeviceKvsStreamServiceInfo parseJsonObject(JSONObject json) {
        String region = "";
        String streamname = "";

        if (json.has("region")) {
            try {
                region = json.getString("region");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (json.has("streamname")) {
            try {
                streamname = json.getString("streamname");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new DeviceKvsStreamServiceInfo(region, streamname);
    }
}
