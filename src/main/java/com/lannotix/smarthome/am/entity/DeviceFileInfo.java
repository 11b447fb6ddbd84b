/*
 * Describes one file recorded for a device: its device id, time, type, path, duration, size,
 * monitor value, name and info. For type 22 the path holds a JSON object. getM3u8Path and
 * getThumbPath read the m3u8 and thumb entries from it on first use and cache them; for other
 * types the path is used as it stands. toString leaves out the two cached values.
 */
package com.lannotix.smarthome.am.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFileInfo {

    private String deviceid;
    private String time;
    private int type;
    private String path;

    /**
     * Both this field and thumbPath stay null until the matching getter parses them out of path.
     */
    private String m3u8Path;
    private String thumbPath;

    private int duration;
    private long size;
    private int monitor;
    private String name;
    private String info;

    public DeviceFileInfo(String deviceid, String time, int type, String path, int duration, long size, int monitor, String name, String info) {
        this.deviceid = deviceid;
        this.time = time;
        this.type = type;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.monitor = monitor;
        this.name = name;
        this.info = info;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public int getMonitor() {
        return monitor;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getM3u8Path() {
        // For any type other than 22 this method returns null.
        if (type == 22) {
            // The first call parses path and stores the value; later calls return the stored copy.
            // For example, a path of {"m3u8":"a.m3u8","thumb":"a.jpg"} yields a.m3u8 here.
            if (m3u8Path == null) {
                try {
                    m3u8Path = new JSONObject(path).getString("m3u8");
                    return m3u8Path;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return path;
                }
            }
        } else {
            return null;
        }

        return m3u8Path;
    }

    /**
     * Unlike getM3u8Path, a type other than 22 returns path itself rather than null.
     */
    public String getThumbPath() {
        if (type == 22) {
            if (thumbPath == null) {
                try {
                    thumbPath = new JSONObject(path).getString("thumb");
                    return thumbPath;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return path;
                }
            }
        } else {
            return path;
        }

        return thumbPath;
    }


    @Override
    public String toString() {
        return "DeviceFileInfo{" +
                "deviceid='" + deviceid + '\'' +
                ", time='" + time + '\'' +
                ", type=" + type +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", monitor=" + monitor +
                ", name='" + name + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
