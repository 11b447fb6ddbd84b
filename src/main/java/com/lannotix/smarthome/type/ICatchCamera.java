/*
 * Models one camera entry and builds it from either of two text forms: parseString reads
 * comma-separated key:value pairs, and parseString1 reads a JSON object. Both parsers turn the int
 * 1 into true and any other number into false for the online and selected flags. Every field
 * except the handle can be changed after construction through setters.
 */
package com.lannotix.smarthome.type;

import com.lannotix.smarthome.util.CoreLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ICatchCamera {
    private boolean online;
    private boolean selected;
    private int handle;
    private String name;
    private String passwd;
    private String guid;

    /**
     * New cameras start out selected, while online stays false and the strings stay null until
     * they are set.
     */
    public ICatchCamera(int handle) {
        this.handle = handle;
        this.selected = true;
    }

    /**
     * Entries are read in input order, and a handle entry builds a fresh camera, so anything
     * parsed before it is discarded. With no handle entry the result keeps handle -1. For example,
     * "handle:3,online:1,name:cam" gives handle 3, online true, selected true by default and name
     * "cam". Entries without a colon and unknown keys are ignored. A value keeps only the text up
     * to any second colon. A non-numeric handle, online or selected value throws
     * NumberFormatException to the caller.
     */
    public static ICatchCamera parseString(String cameraStr) {
        ICatchCamera camera = new ICatchCamera(-1);
        CoreLogger.logI("parseString", "ICatchCamera string: " + cameraStr);
        String[] cameraStrArray = cameraStr.split(",");
        for (String str : cameraStrArray) {
            String[] paramArray = str.split(":");
            if (paramArray != null && paramArray.length >= 2) {
                if (paramArray[0].equals("handle")) {
                    camera = new ICatchCamera(Integer.parseInt(paramArray[1]));
                } else if (paramArray[0].equals("online")) {
                    camera.setOnline(Integer.parseInt(paramArray[1]) == 1);
                } else if (paramArray[0].equals("selected")) {
                    camera.setSelected(Integer.parseInt(paramArray[1]) == 1);
                } else if (paramArray[0].equals("name")) {
                    camera.setName(paramArray[1]);
                } else if (paramArray[0].equals("passwd")) {
                    camera.setPasswd(paramArray[1]);
                } else if (paramArray[0].equals("guid")) {
                    camera.setGuid(paramArray[1]);
                }
            }
        }
        return camera;
    }
    /**
     * Unlike parseString, every key is required here. It returns null only when the text is not
     * JSON or lacks an int handle. A later missing or mistyped key stops parsing at that point and
     * leaves the camera with the fields read so far.
     */
    public static ICatchCamera parseString1(String str) {
        ICatchCamera iCatchCamera = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            int handle = jsonObject.getInt("handle");
            iCatchCamera = new ICatchCamera(handle);
            iCatchCamera.setOnline(jsonObject.getInt("online") == 1);
            iCatchCamera.setSelected(jsonObject.getInt("selected") == 1);
            iCatchCamera.setName(jsonObject.getString("name"));
            iCatchCamera.setPasswd(jsonObject.getString("passwd"));
            iCatchCamera.setGuid(jsonObject.getString("guid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iCatchCamera;
    }
    public int getHandle() {
        return handle;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

}
