/*
 * Adapts a VideoPlayback object to the ICameraStreaming interface for playing a stored file. Most
 * operations delegate to the playback object and turn a false result or an exception into -1,
 * false or null after logging, so callers see 0 for success. The isStreaming flag guards the start
 * and stop pair: play is only called when not streaming and playback.stop only when streaming.
 * getAudioFormat and getNextAudioFrame are the calls AudioPlayThread makes on its stream, and
 * muting is fixed when playback starts.
 */
package com.evsalor.smarthome.engine.streaming;

import com.lannotix.smarthome.VideoPlayback;
import com.lannotix.smarthome.exception.IchPlayingVideoByOthersException;
import com.lannotix.smarthome.exception.IchPreviewingByOthersException;
import com.lannotix.smarthome.exception.IchTryAgainException;
import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchFile;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.lannotix.smarthome.type.ICatchStreamParam;
import com.lannotix.smarthome.type.ICatchVideoFormat;
import com.lannotix.smarthome.type.ICatchVideoQuality;
import com.evsalor.baseutil.log.AppLog;

public class CameraPlaybackStreaming implements ICameraStreaming{
    private final String TAG = com.evsalor.smarthome.engine.streaming.CameraPlaybackStreaming.class.getSimpleName();
    private VideoPlayback playback;
    private boolean isMute = false;
    /**
     * Set true only after play succeeds and false only after stop succeeds.
     */
    private boolean isStreaming = false;

    public CameraPlaybackStreaming(VideoPlayback playback){
        this.playback = playback;
    }

    @Override
    public int start(ICatchStreamParam streamParam, boolean isMute) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        // Starting from stream parameters does nothing here and reports 0; file playback goes
        // through the ICatchFile overload.
        return 0;
    }

    @Override
    public int start(ICatchFile file, boolean isMute) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        AppLog.d(this.TAG,"file playback: " + file.getFileName() + ", duration: " + file.getFileDuration());
        // A second start while streaming reports 0 without replaying, so it looks the same as a
        // fresh start.
        if(isStreaming){
            AppLog.d(this.TAG,"already in streaming, need stop frist");
            return 0;
        }

        try {
            // The mute choice is fixed here; mute() cannot change it later.
            boolean ret = this.playback.play(file, isMute);
            AppLog.d(this.TAG,"play file return is " + ret);
            if(!ret){
                AppLog.e(this.TAG,"file playback err: " + file.getFileName());
                return -1;
            }
            isStreaming = true;
        } catch (IchPreviewingByOthersException e) {
            throw e;
        } catch (IchPlayingVideoByOthersException e) {
            throw e;
        } catch (Exception e){
            AppLog.e(this.TAG,"file playback start err: " + file.getFileName() + " " + e.getMessage());
            return -1;
        }

        return 0;
    }

    @Override
    public int start(ICatchFile fileName, boolean fpsFlag, ICatchVideoFormat videoFormatFlag, ICatchAudioFormat audioFormatFlag) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        // The format arguments are not used, and fpsFlag becomes the isMute argument of the
        // two-argument start.
        return this.start(fileName,fpsFlag);
    }

    @Override
    public int play() {
        // Playback already begins inside start, so there is nothing to do here.
        AppLog.d(this.TAG,"no need to call play");
        return 0;
    }

    @Override
    public int stop(){
        AppLog.d(this.TAG,"file playback stop");
        // Stopping when not streaming is a no-op that reports success.
        if(!isStreaming){
            AppLog.d(this.TAG,"not streaming, need start first");
            return 0;
        }

        try {
            // The flag is cleared only when playback.stop returns true; on false or an exception
            // it stays set, so a later stop tries again and start keeps refusing.
            if(this.playback.stop()) {
                isStreaming = false;
                return 0;
            }
            return -1;
        } catch (Exception e) {
            AppLog.e(this.TAG,"file playback stop err: " + e.getMessage());
            return -1;
        }
    }

    @Override
    public int pause(){
        // Unlike start and stop, pause and resume do not check isStreaming and return whatever the
        // playback object reports.
        AppLog.d(this.TAG,"pause");
        try {
            if(!this.playback.pause()){
                AppLog.e(this.TAG,"file playback pause err");
                return -1;
            }
        } catch (Exception e) {
            AppLog.e(this.TAG,"file playback pause err: " + e.getMessage());
            return -1;
        }

        return 0;
    }

    @Override
    public int resume(){
        AppLog.d(this.TAG,"resume");
        try {
            if(!this.playback.resume()){
                AppLog.e(this.TAG,"file playback resume err");
                return -1;
            }
        } catch (Exception e) {
            AppLog.e(this.TAG,"file playback resume err: " + e.getMessage());
            return -1;
        }
        return 0;
    }

    @Override
    public int seek(double time){
        AppLog.d(this.TAG,"seek: " + time);
        try {
            if(!this.playback.seek(time)){
                AppLog.e(this.TAG,"seek err");
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(this.TAG,"seek err: " + e.getMessage());
            return -1;
        }
        return 0;
    }

    @Override
    public double getDuration(){
        try {
            // Returns -1 on failure; otherwise the length exactly as playback.getLength gives it.
            double d = this.playback.getLength();
            AppLog.d(this.TAG,"get video duration = " + d);
            return d;
        } catch (Exception e) {
            AppLog.e(this.TAG,"get streaming duration err: " + e.getMessage());
            return -1;
        }
    }

    @Override
    public boolean setVideoQuality(ICatchVideoQuality videoQuality){
        // Quality cannot be changed during file playback; always false.
        return false;
    }

    @Override
    public int mute(boolean isMute){
        AppLog.d(this.TAG,"not support mute after streaming open");
        return 0;
    }

    @Override
    public boolean isMute(){
        // Always false, even if start was called with isMute true.
        AppLog.d(this.TAG,"not support mute dynamically");
        return false;
    }

    @Override
    public boolean getNextVideoFrame(ICatchFrameBuffer buffer) throws IchTryAgainException {
        try {
            // IchTryAgainException is passed through so a polling loop retries, while any other
            // failure becomes false, which ends a loop such as AudioPlayThread's.
            this.playback.getNextVideoFrame(buffer);
        } catch (IchTryAgainException e) {
            throw e;
        } catch (Exception e) {
            AppLog.e(this.TAG,"getNextVideoFrame err: " + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean getNextAudioFrame(ICatchFrameBuffer buffer) throws IchTryAgainException {
        try {
            // Same contract as getNextVideoFrame: true means the playback call returned without
            // error, try-again propagates, and other errors give false.
            this.playback.getNextAudioFrame(buffer);
        } catch (IchTryAgainException e) {
            throw e;
        } catch (Exception e) {
            AppLog.e(this.TAG,"getNextAudioFrame err: " + e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public ICatchVideoFormat getVideoFormat(){
        ICatchVideoFormat videoFormat = null;
        try {
            videoFormat = this.playback.getVideoFormat();
        } catch (Exception e) {
            AppLog.e(this.TAG,"getVideoFormat err: " + e.getMessage());
        }
        return videoFormat;
    }

    @Override
    public ICatchAudioFormat getAudioFormat(){
        // Null on failure; AudioPlayThread treats a null audio format as an error and returns
        // before building a track.
        ICatchAudioFormat audioFormat = null;
        try {
            audioFormat = this.playback.getAudioFormat();
        } catch (Exception e) {
            AppLog.e(this.TAG,"getAudioFormat err: " + e.getMessage());
        }

        return audioFormat;
    }

    @Override
    public boolean containsVideoStream(){
        // Defaults to false, so a failed query reads the same as having no video stream.
        boolean ret = false;
        try {
            ret = this.playback.containsVideoStream();
        } catch (Exception e) {
            AppLog.e(this.TAG,"containsVideoStream err: " + e.getMessage());
        }
        return ret;
    }

    @Override
    public boolean containsAudioStream(){
        boolean ret = false;
        try {
            ret = this.playback.containsAudioStream();
        } catch (Exception e) {
            AppLog.e(this.TAG,"containsAudioStream err: " + e.getMessage());
        }
        return ret;
    }
}
