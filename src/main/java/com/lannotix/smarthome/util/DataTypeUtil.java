/*
 * Each public method parses once through parse and then reads every key with opt accessors. A
 * missing or wrongly typed key therefore falls back to 0, 0.0, false or the given default instead
 * of throwing. Only null or non-JSON input yields null.
 */
package com.lannotix.smarthome.util;

import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchVideoFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON strings native code gives for stream formats and frames. The keys are those of
 * ICatchVideoFormat's and ICatchAudioFormat's toString and of PartialFrameInfo's fields. Null or
 * unparsable text gives null.
 */
public class DataTypeUtil {

    /**
     * Partial because the codec-specific data is not in the string; callers add it.
     */
    public static ICatchVideoFormat toPartialVideoFormat(String str) {
        JSONObject json = parse(str);
        if (json == null) {
            return null;
        }
        ICatchVideoFormat format = new ICatchVideoFormat();
        // The null default keeps a missing mime type null, instead of the empty string that
        // optString returns by default.
        format.setMineType(json.optString("mineType", null));
        format.setCodec(json.optInt("codec"));
        format.setFps(json.optInt("fps"));
        format.setVideoW(json.optInt("videoW"));
        format.setVideoH(json.optInt("videoH"));
        format.setBitrate(json.optInt("bitrate"));
        format.setDurationUs(json.optInt("durationUs"));
        format.setMaxInputSize(json.optInt("maxInputSize"));
        // The JSON key is lower-case "gop", matching what ICatchVideoFormat.toString writes.
        format.setGOP(json.optInt("gop"));
        return format;
    }

    public static ICatchAudioFormat toPartialAudioFormat(String str) {
        JSONObject json = parse(str);
        if (json == null) {
            return null;
        }
        // Constructor order is codec, frequency, channel count, sample bits; swapping keys here
        // would silently mix up the ints.
        return new ICatchAudioFormat(json.optInt("codec"), json.optInt("frequency"),
                json.optInt("nChannels"), json.optInt("sampleBits"));
    }

    public static PartialFrameInfo toPartialFrameInfo(String str) {
        JSONObject json = parse(str);
        if (json == null) {
            return null;
        }
        PartialFrameInfo info = new PartialFrameInfo();
        // All debug fields go in one call, in this fixed order. Among them, fps is the only double
        // and isIFrame the only boolean.
        info.setFrameDebugInfo(json.optInt("debug"), json.optInt("rssi"), json.optInt("netload"),
                json.optInt("vresend"), json.optInt("aresend"), json.optDouble("fps", 0),
                json.optInt("bitrate"), json.optInt("originalFPS"), json.optInt("speakerOn"),
                json.optBoolean("isIFrame"));
        info.setCodec(json.optInt("codec"));
        info.setFrameSize(json.optInt("frameSize"));
        // The presentation time is read as a double with a 0 default, so a frame without one
        // reports 0.0.
        info.setPresentationTime(json.optDouble("presentationTime", 0));
        return info;
    }

    private static JSONObject parse(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            // Malformed text is dropped without logging, unlike in NativeFile, so a caller sees
            // only the null.
            return null;
        }
    }
}
