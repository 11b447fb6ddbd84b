/*
 * Holds four integers describing an audio stream: codec, sample frequency, channel count and bits
 * per sample. They are set once by the constructor and only read afterwards, and the class is
 * Serializable so instances can pass through Java serialization.
 */
package com.evsalor.smarthome.engine.streaming;

import java.io.Serializable;

public class AudioFormat implements Serializable{
    private int codec;
    private int frequency;
    private int nChannels;
    private int sampleBits;

    /**
     * Values are stored as given, with no range check, so zero or negative numbers are kept too.
     */
    public AudioFormat(int codec, int frequency, int nChannels, int sampleBits){
        this.codec = codec;
        this.frequency = frequency;
        this.nChannels = nChannels;
        this.sampleBits = sampleBits;
    }

    public int getCodec(){
        return this.codec;
    }

    public int getFrequency(){
        return this.frequency;
    }

    public int getSampleBits() {
        return sampleBits;
    }

    public int getNChannels(){
        return this.nChannels;
    }

    @Override
    public String toString() {
        return "AudioFormat [codec=" + this.codec + ", frequency=" + this.frequency + ", nChannels=" + this.nChannels + ", sampleBits=" + this.sampleBits + "]";
    }
}
