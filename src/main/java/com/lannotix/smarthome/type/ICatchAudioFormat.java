/*
 * Holds one audio format as four ints fixed at construction, with getters only, and renders them
 * as a small JSON object in toString. The codec field is a raw int, and nothing here checks it
 * against any codec constant.
 */
package com.lannotix.smarthome.type;

import org.json.JSONException;
import org.json.JSONStringer;

public class ICatchAudioFormat {
    private int codec;
    private int frequency;
    private int nChannels;
    private int sampleBits;

    public ICatchAudioFormat(int codec, int frequency, int nChannels, int sampleBits) {
        this.codec = codec;
        this.frequency = frequency;
        this.nChannels = nChannels;
        this.sampleBits = sampleBits;
    }

    public int getCodec() {
        return codec;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getSampleBits() {
        return sampleBits;
    }

    public int getNChannels() {
        return nChannels;
    }

    @Override
    public String toString() {
        // Keys are written in the order codec, frequency, sampleBits, nChannels. For example, new
        // ICatchAudioFormat(7, 16000, 1, 16) gives
        // {"codec":7,"frequency":16000,"sampleBits":16,"nChannels":1}. On JSONException the trace
        // is printed and an empty string is returned.
        try {
            JSONStringer stringer = new JSONStringer().object();
            stringer.key("codec").value(codec);
            stringer.key("frequency").value(frequency);
            stringer.key("sampleBits").value(sampleBits);
            stringer.key("nChannels").value(nChannels);
            stringer.endObject();
            return stringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }
}
