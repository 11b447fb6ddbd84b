/*
 * Converts between ICatchFile and its JSON form in both directions. The public string methods wrap
 * one private JSONObject reader, and ICatchFile.toString calls the writer. Reading is strict for
 * handle, type, name, size, date and time, where a missing key throws. The other keys are lenient
 * and default to an empty string, 0, 0.0 or false.
 */
package com.lannotix.smarthome.type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The native form of an ICatchFile is one JSON object with a key per field; a file list is a JSON
 * array of them.
 */
public class NativeFile {

    /**
     * Duration is written in whole seconds because getFileDuration truncates the stored double, so
     * a 12.7 s video is written as 12 and reads back as 12.0.
     */
    public static String toICatchFile(ICatchFile file) {
        try {
            JSONObject json = new JSONObject();
            json.put("handle", file.getFileHandle());
            json.put("type", file.getFileType());
            json.put("path", file.getFilePath());
            json.put("name", file.getFileName());
            json.put("guid", file.getGuid());
            json.put("size", file.getFileSize());
            json.put("date", file.getFileDate());
            json.put("time", file.getFileTime());
            json.put("frameRate", file.getFrameRate());
            json.put("width", file.getFileWidth());
            json.put("height", file.getFileHeight());
            json.put("motion", file.getFileMotion());
            json.put("favorite", file.getFileFavorite());
            json.put("duration", file.getFileDuration());
            json.put("protection", file.getFileProtection());
            json.put("thumbSize", file.getThumbSize());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null when the string is not a file object.
     */
    public static ICatchFile toICatchFile(String nativeFile) {
        try {
            // The catch covers both malformed text and a missing required key, because the private
            // reader's getInt, getLong and getString throw JSONException as well.
            return toICatchFile(new JSONObject(nativeFile));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or unparsable list gives an empty list.
     */
    public static List<ICatchFile> toIcatchFiles(String nativeFiles) {
        List<ICatchFile> files = new ArrayList<>();
        // Null and empty input return here, so they never reach the JSONArray parser.
        if (nativeFiles == null || nativeFiles.isEmpty()) {
            return files;
        }
        try {
            JSONArray array = new JSONArray(nativeFiles);
            for (int i = 0; i < array.length(); i++) {
                // A bad element jumps to the catch and ends the loop, so files parsed before it
                // are kept and later ones are dropped; for example, [good, bad, good] gives a list
                // of one file.
                files.add(toICatchFile(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return files;
    }

    private static ICatchFile toICatchFile(JSONObject json) throws JSONException {
        // Frame rate and duration use an explicit 0 default, so a missing key gives 0.0.
        return new ICatchFile(json.getInt("handle"), json.getInt("type"),
                json.optString("path"), json.getString("name"), json.optString("guid"),
                json.getLong("size"), json.getString("date"), json.getString("time"),
                json.optDouble("frameRate", 0), json.optInt("width"), json.optInt("height"),
                json.optInt("motion"), json.optBoolean("favorite"), json.optDouble("duration", 0),
                json.optBoolean("protection"), json.optInt("thumbSize"));
    }
}
