package com.lannotix.smarthome.type;

import com.evsalor.smarthome.engine.streaming.VideoFormat;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * The SDK's name for a video stream's format. The fields and their accessors are VideoFormat's;
 * this adds the JSON text form that is sent to native code (the codec-specific data travels
 * separately).
 */
public class ICatchVideoFormat extends VideoFormat {

    public ICatchVideoFormat() {
    }

    @Override
    public String toString() {
        try {
            JSONStringer stringer = new JSONStringer().object();
            stringer.key("mineType").value(getMineType());
            stringer.key("codec").value(getCodec());
            stringer.key("fps").value(getFps());
            stringer.key("videoW").value(getVideoW());
            stringer.key("videoH").value(getVideoH());
            stringer.key("bitrate").value(getBitrate());
            stringer.key("durationUs").value(getDurationUs());
            stringer.key("maxInputSize").value(getMaxInputSize());
            stringer.key("gop").value(getGOP());
            stringer.endObject();
            return stringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
