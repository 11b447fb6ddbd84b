/*
 * Defines the operations CameraStreaming runs a camera media session through. A session opens with
 * one of three start overloads (live stream parameters, a file, or a file with explicit video and
 * audio formats), is driven by play, pause, resume and seek, and is closed by stop.
 * CameraStreaming compares the int results with 0, or checks them for negative values.
 */
package com.evsalor.smarthome.engine.streaming;

import com.lannotix.smarthome.exception.IchPlayingVideoByOthersException;
import com.lannotix.smarthome.exception.IchPreviewingByOthersException;
import com.lannotix.smarthome.exception.IchTryAgainException;
import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchFile;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.lannotix.smarthome.type.ICatchStreamParam;
import com.lannotix.smarthome.type.ICatchVideoFormat;
import com.lannotix.smarthome.type.ICatchVideoQuality;

public interface ICameraStreaming {
    /**
     * CameraStreaming passes its disableAudio flag into this parameter, named isOnlyAudio here.
     */
    int start(ICatchStreamParam streamParam, boolean isOnlyAudio) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException;
    int start(ICatchFile file, boolean isOnlyAudio) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException;
    int start(ICatchFile file, boolean isOnlyAudio, ICatchVideoFormat videoFormat, ICatchAudioFormat audioFormat) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException;
    int stop();
    int play();
    int pause();
    int resume();
    int seek(double seekTimeInSecond);
    double getDuration();
    boolean containsVideoStream();
    boolean containsAudioStream();
    ICatchVideoFormat getVideoFormat();
    ICatchAudioFormat getAudioFormat();
    /**
     * Both readers fill a buffer supplied by the caller, and they can throw IchTryAgainException
     * in addition to returning a boolean.
     */
    boolean getNextVideoFrame(ICatchFrameBuffer buffer) throws IchTryAgainException;
    boolean getNextAudioFrame(ICatchFrameBuffer buffer)  throws IchTryAgainException;
    int mute(boolean mute);
    boolean isMute();
    boolean setVideoQuality(ICatchVideoQuality videoQuality);
}
