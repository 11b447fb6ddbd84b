/*
 * Describes a media-file filter as three int selectors (file type, monitor source, favorite tag)
 * plus an optional GUID list, and converts it to and from a small JSON object. parseString and
 * toString use the same three keys (type, monitor and favorite), so a filter written by toString
 * reads back with equal selectors. The GUID list is never written or read.
 */
package com.lannotix.smarthome.type;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

//根据媒体文件的类型和标签（用户设置）来过滤文件（过滤掉不符合类型的文件）
public class ICatchFileFilter {
    /**
     * All three selectors default to 0, the ALL value of their constant classes, so a no-argument
     * filter selects ALL on every axis.
     */
    private int fileType = ICatchFileType.ICH_TYPE_ALL;
    private int fileMotion = ICatchFileMonitorType.ICH_FILE_MONITOR_TYPE_ALL;
    private int fileFavorite = ICatchFileTag.ICH_FILE_TAG_ALL;
    private LinkedList<String> guidList;

    public ICatchFileFilter(){

    }

    public ICatchFileFilter(int fileType, int fileMotion, int fileFavorite){
        this.fileType = fileType;
        this.fileMotion = fileMotion;
        this.fileFavorite = fileFavorite;
    }

    public ICatchFileFilter(int fileType, int fileMotion, int fileFavorite, LinkedList<String> guidList){
        this.fileType = fileType;
        this.fileMotion = fileMotion;
        this.fileFavorite = fileFavorite;
        this.guidList = guidList;
    }

    /**
     * Reads type, then monitor, then favorite. If a key is missing or not an int, the exception is
     * printed and the values read so far are kept. For example, {"type": 1} gives type 1 with
     * monitor and favorite left at 0, and invalid JSON gives 0, 0, 0.
     */
    public static ICatchFileFilter parseString(String jsonStr) {
        //pattern: {"type": 1, "monitor": 0, "favorite": 0}
        JSONObject jStr;
        int type = ICatchFileType.ICH_TYPE_ALL;
        int monitor = 0;
        int favorite = 0;
        try {
            jStr = new JSONObject(jsonStr);
            type = jStr.getInt("type");
            monitor = jStr.getInt("monitor");
            favorite = jStr.getInt("favorite");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return new ICatchFileFilter(type, monitor,favorite);
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileMotion() {
        return fileMotion;
    }

    public void setFileMotion(int fileMotion) {
        this.fileMotion = fileMotion;
    }

    public int getFileFavorite() {
        return fileFavorite;
    }

    public void setFileFavorite(int fileFavorite) {
        this.fileFavorite = fileFavorite;
    }

    public LinkedList<String> getGuidList() {
        return guidList;
    }

    public void setGuidList(LinkedList<String> guidList) {
        this.guidList = guidList;
    }

    public String toString(){
        try {
            JSONStringer jStr = new JSONStringer().object();
            jStr.key("type").value(fileType);
            jStr.key("monitor").value(fileMotion);
            jStr.key("favorite").value(fileFavorite);
            jStr.endObject();
            return jStr.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
