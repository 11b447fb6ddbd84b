/*
 * Runs one camera stream session. start opens the stream through an ICameraStreaming, can open raw
 * save files through the Config singleton, and builds a MediaCodec from the stream's video format
 * that renders to the caller's Surface. play then launches a video worker thread and, unless audio
 * is disabled, an audio worker thread. stop signals and joins each worker, stops the stream and
 * closes the save files. The shared isStreaming flag makes both synchronized entry points
 * idempotent, setSurface must come before start, and pause, seek, mute and quality calls forward
 * straight to the stream.
 */
package com.evsalor.smarthome.engine.streaming;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.lannotix.smarthome.Config;
import com.lannotix.smarthome.exception.IchPlayingVideoByOthersException;
import com.lannotix.smarthome.exception.IchPreviewingByOthersException;
import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchFile;
import com.lannotix.smarthome.type.ICatchStreamParam;
import com.lannotix.smarthome.type.ICatchVideoFormat;
import com.lannotix.smarthome.type.ICatchVideoQuality;
import com.evsalor.baseutil.date.DateConverter;
import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.io.FileOper;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.ICameraObserver;
import com.evsalor.smarthome.engine.config.CameraPreferences;
import com.evsalor.smarthome.engine.listener.FramePtsChangedListener;

import java.io.IOException;
import java.nio.ByteBuffer;

public class CameraStreaming {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private Context context;
    /**
     * Both workers are created anew by each successful start and stay in these fields after stop;
     * setDisplayPaused, freezeDecoder and setMediaCodecOutputSurface act on whichever video worker
     * is current.
     */
    private VideoDecodeThread videoRunnable;
    private AudioPlayThread audioRunnable;
    private Thread videoThread;
    private Thread audioThread;
    /**
     * Replaced by createDecoder and by every initVideoDecoder call, and handed to the video worker
     * in play and again when the decoder is unfrozen.
     */
    private MediaCodec decoder;
    private Surface surface = null;
    private ICameraStreaming stream;
    /**
     * Set true only at the end of play and false only at the end of stop, so a failed start leaves
     * it false.
     */
    private boolean isStreaming = false;
    /**
     * Compared with the requested state so that a repeated freeze or unfreeze does nothing.
     */
    private  boolean freezeDecoder = false;
    private ICameraObserver frameLoadingObserver = null;
    private  boolean displayPaused = false;
    /**
     * Copied from each start call; play reads it to decide whether to launch the audio thread.
     */
    private boolean disableAudio;
    private String uid;
    /**
     * Stays -1 when no audio format is saved for this uid, and is passed as is to every
     * AudioPlayThread.
     */
    private int audioBufferSize = -1;

    /**
     * Kept from the last start so that unfreezing can rebuild the decoder without asking the
     * stream again.
     */
    private ICatchVideoFormat videoFormat;
    private ICatchAudioFormat audioFormat;
    private FramePtsChangedListener framePtsChangedListener;

    /**
     * The audio buffer size is computed once here from the preferences saved for uid, so a format
     * saved later is not seen by this instance.
     */
    public CameraStreaming(Context context, ICameraStreaming stream, String uid){
        this.context = context;
        this.stream = stream;
        this.uid = uid;
        initAudiobufferSize();
    }

    /**
     * On IOException only the stack trace is printed and decoder keeps its previous value.
     */
    public void createDecoder(String type){
        try {
            decoder = MediaCodec.createDecoderByType(type);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling after release makes a second call a no-op.
     */
    public void releaseDecoder(){
        if(decoder != null){
            decoder.release();
            decoder = null;
        }
    }

    /**
     * Example: 2 channels at 16 bits gives stereo output with 16-bit PCM, and getMinBufferSize is
     * asked for that pair at the saved frequency. Any other channel count takes the mono branch,
     * and any other bit depth takes 8-bit PCM. AudioTrack.getMinBufferSize returns a negative
     * error code for an unsupported combination, so the size can be negative even when a format
     * exists.
     */
    private void initAudiobufferSize(){
        ICatchAudioFormat audioFormat = CameraPreferences.getAudioFormatFromPreferences(context, uid);
        if(audioFormat != null){
            int channelConfig;
            int audioFormatT;
            if(audioFormat.getNChannels() == 2){
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            }else{
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
            }
            if(audioFormat.getSampleBits() == 16){
                audioFormatT = AudioFormat.ENCODING_PCM_16BIT;
            }else{
                audioFormatT = AudioFormat.ENCODING_PCM_8BIT;
            }
            audioBufferSize = AudioTrack.getMinBufferSize(audioFormat.getFrequency(), channelConfig, audioFormatT);
        }else{
            audioBufferSize = -1;
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Stored for future workers and also pushed to the current one, so it can be set before or
     * after start.
     */
    public void setFrameLoadingObserver(ICameraObserver frameRenderingObserver) {
        Log.d(TAG, "setFrameLoadingObserver  observer: " + frameRenderingObserver);
        this.frameLoadingObserver = frameRenderingObserver;
        if (videoRunnable != null) {
            videoRunnable.setLoadingObserver(this.frameLoadingObserver);
        }
    }

    /**
     * Only stored here; it reaches a worker in play, so it has to be set before start to apply to
     * the session.
     */
    public void setFramePtsChangedListener(FramePtsChangedListener framePtsChangedListener){
        this.framePtsChangedListener = framePtsChangedListener;
    }

    /**
     * Returns -1 when the surface or file is null, when stream.start is negative or when decoder
     * setup fails. Returns 0 without touching any state when already streaming. A positive
     * stream.start result is treated as success here, unlike in the live variant.
     */
    public synchronized int start(ICatchFile file, boolean disableAudio, int trackMode) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        if(surface == null ||  file == null){
            Log.e(TAG,"surface is not set");
            return -1;
        }
        if (isStreaming) {
            Log.d(TAG, "pb streaming already started");
            return 0;
        }
        this.disableAudio = disableAudio;
        Log.d(TAG, "ICatchFile = " + file);
        Log.d(TAG, "ICatchFile getFileDuration = " + file.getFileDuration());
        try {
            // Any failure while opening save files is caught and printed, so it never blocks
            // playback. The names carry the file handle and a timestamp.
            if (AppInfo.saveVideo || AppInfo.saveAudio) {
                String savePath = context.getExternalFilesDir(null).getAbsolutePath() + "/ODLiveResoure/Raw/";
                FileOper.createDirectory(savePath);
                String date = DateConverter.timeFormatFileNameString(System.currentTimeMillis());
                if (AppInfo.saveVideo) {
                    Config.getInstance().openSaveVideo(savePath, "pb_receive_video_" + file.getFileHandle() + "_" + date, "h264" );
                }
                if (AppInfo.saveAudio) {
                    Config.getInstance().openSaveAudio(savePath, "pb_receive_audio_" + file.getFileHandle() + "_" + date, "send_audio_"+date);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(stream.start(file,disableAudio) < 0){
            return -1;
        }
        try {
            // If fetching the format or configuring the decoder fails, the stream that was just
            // started is stopped again, so it is not left open while isStreaming is still false.
            videoFormat = stream.getVideoFormat();
            if (initVideoDecoder(videoFormat) != 0) {
                stream.stop();
                Log.e(TAG, "init decoder err");
                return -1;
            }
        }catch (Exception e){
            stream.stop();
            Log.e(TAG, "get video format err: " + e.getMessage());
            return -1;
        }
        // The result of play is not used; play returns 0 on every path.
        play(trackMode);
        return 0;
    }



    /**
     * Live preview start. Unlike the file variant, it returns any non-zero stream result
     * unchanged.
     */
    public synchronized int start(ICatchStreamParam param, boolean disableAudio, int trackNum) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        if(surface == null){
            Log.e(TAG,"surface is not set");
            return -1;
        }
        if (isStreaming) {
            Log.d(TAG, "pv streaming already started");
            return 0;
        }
        this.disableAudio = disableAudio;
        try {
            // The save-file names begin with the pv prefix and carry no file handle, which keeps
            // them apart from those of file playback.
            if (AppInfo.saveVideo || AppInfo.saveAudio) {
                String savePath = context.getExternalFilesDir(null).getAbsolutePath() + "/ODLiveResoure/Raw/";
                FileOper.createDirectory(savePath);
                String date = DateConverter.timeFormatFileNameString(System.currentTimeMillis());
                if (AppInfo.saveVideo) {
                    Config.getInstance().openSaveVideo(savePath, "pv_receive_video_" + date, "h264" );
                }
                if (AppInfo.saveAudio) {
                    Config.getInstance().openSaveAudio(savePath, "pv_receive_audio_" + date, "send_audio_"+date);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // For example, a result of 1 is returned as 1 before any decoder is built, whereas the
        // file variant would continue.
        int ret = stream.start(param,disableAudio);
        Log.d(TAG,"sdk start stream ret =" + ret);
        if(ret!= 0){
            return ret;
        }
        Log.d(TAG,"sdk start stream OK");
        try {
            videoFormat = stream.getVideoFormat();
            Log.d(TAG, "getVideoFormat videoFormat:" + videoFormat);
            if(initVideoDecoder(videoFormat) != 0) {
                stream.stop();
                Log.e(TAG, "init decoder err");
                return -1;
            }
        }catch (Exception e){
            stream.stop();
            Log.e(TAG, "get video format err: " + e.getMessage());
            return -1;
        }

        play(trackNum);
        return 0;
    }

    /**
     * The new video worker gets the current decoder, loading observer and pts listener before its
     * thread starts. The audio worker gets the track number and the buffer size computed in the
     * constructor. A non-zero stream.play result is only logged, and the threads are started
     * anyway.
     */
    private int play(int trackNum){
        int ret = stream.play();
        if(ret != 0){
            AppLog.e(TAG,"stream.play() ret = " + ret);
        }
        AppLog.d(TAG,"create av thread to pcik & render");
        videoRunnable = new VideoDecodeThread(stream);
        videoRunnable.setDecoder(decoder);
        AppLog.d(TAG,"videoRunnable.setLoadingObserver frameLoadingObserver = " + frameLoadingObserver);
        videoRunnable.setLoadingObserver(frameLoadingObserver);
        AppLog.d(TAG,"setframePtsChangedListener =" + framePtsChangedListener );
        videoRunnable.setframePtsChangedListener(framePtsChangedListener);

        videoThread = new Thread(videoRunnable);
        videoThread.start();
        if(!disableAudio) {
            audioRunnable = new AudioPlayThread(context, stream, trackNum,audioBufferSize);
            audioThread = new Thread(audioRunnable);
            audioThread.start();
        }
        isStreaming = true;
        AppLog.d(TAG,"in start stream, OK, so getStream: " + isStreaming);
        return 0;
    }

    /**
     * Each worker is signalled and then joined before stream.stop runs, because both workers were
     * built holding the stream. An interrupted join is only logged, and the method returns 0 on
     * every path.
     */
    public synchronized int stop() {
        long time = System.currentTimeMillis();
        long time2;
        AppLog.d(TAG,"start stopStreaming isStreaming = " + isStreaming);
        if (!isStreaming) {
            AppLog.d(TAG,"streaming already stopped");
            return 0;
        }
        if (videoRunnable != null) {
            videoRunnable.stop();
            try {
                videoThread.join();
            } catch (Exception e) {
                AppLog.e(TAG,"video thread pausePreview err: " + e.getMessage());
            }
        }
        if (audioRunnable != null) {
            audioRunnable.stop();
            try {
                audioThread.join();
            } catch (Exception e) {
                AppLog.e(TAG,"audio thread pausePreview err: " + e.getMessage());
            }
        }
        time2 = System.currentTimeMillis();
        AppLog.d(TAG,"stopStreaming and decoder is ok! time :" + (time2-time));
        if(stream!=null){
            stream.stop();
        }
        // Which files are closed depends on the AppInfo flags at stop time, not on their values at
        // start.
        try {
            if (AppInfo.saveVideo) {
                Config.getInstance().closeSaveVideo();
            }
            if (AppInfo.saveAudio) {
                Config.getInstance().closeSaveAudio();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        isStreaming = false;
        AppLog.d(TAG,"end stopStreaming time:" + (System.currentTimeMillis() - time2));
        return 0;
    }

    public boolean isStreaming() {
        AppLog.d(TAG,"get getStream: " + isStreaming);
        return isStreaming;
    }

    public double getDuration() {
        return stream.getDuration();
    }

    public int pause() {
        return stream.pause();
    }

    public int resume() {
        return stream.resume();
    }

    /**
     * The value in seconds goes to the stream unchanged.
     */
    public int seek(double seconds) {
        return stream.seek(seconds);
    }

    /**
     * The state is recorded and forwarded to the current video worker, which only exists once a
     * start has reached play.
     */
    public void setDisplayPaused(boolean displayPaused) {
        AppLog.d(TAG,"set display pause displayPaused is " + displayPaused);
        this.displayPaused = displayPaused;
        videoRunnable.setDisplayPaused(displayPaused);
    }

    /**
     * Returns true in both cases. With no worker the surface is dropped, not stored for later.
     */
    public boolean setMediaCodecOutputSurface(Surface surface) {
        if (videoRunnable == null) {
            return true;
        }
        videoRunnable.setMediacodeSurface(surface);
        return true;
    }

    /**
     * With no worker this returns 0 without recording the state. Freezing only tells the worker.
     * Unfreezing first builds a new decoder from the stored videoFormat and the current surface
     * and hands it over, and only then clears the freeze. Example: freeze(true) twice makes the
     * second call stop at the equality check.
     */
    public int freezeDecoder(boolean freeze) {
        AppLog.d(TAG,"start freezeDecoder freeze=" +freeze);
        if (videoRunnable == null) {
            return 0;
        }
        if (freezeDecoder == freeze) {
            AppLog.d(TAG,"freeze is alreay the state: " + freeze);
            return 0;
        }
        freezeDecoder = freeze;
        AppLog.d(TAG,"resume decoder.... freeze=" + freezeDecoder);
        if (freezeDecoder) {
            videoRunnable.freezeDecoder(freezeDecoder);
        } else {
            // The return code of the rebuild is not checked, so the method still returns 0.
            initVideoDecoder(videoFormat);
            videoRunnable.setDecoder(decoder);
            videoRunnable.freezeDecoder(freezeDecoder);
        }
        return 0;
    }

    public int mute(boolean mute) {
        return stream.mute(mute);
    }

    public boolean isMute() {
        return stream.isMute();
    }

    /**
     * Unpacks the format into the detailed overload and logs how many milliseconds it took.
     */
    private int initVideoDecoder(ICatchVideoFormat videoFormat1) {
        AppLog.d(TAG,"initVideoDecoder  videoFormat:" + videoFormat1);
        Long time = System.currentTimeMillis();
        int ret = initVideoDecoder(videoFormat1.getMineType(), videoFormat1.getVideoW(), videoFormat1.getVideoH(), videoFormat1.getCsd_0(), videoFormat1.getCsd_1(), videoFormat1.getDurationUs(), videoFormat1.getMaxInputSize());
        AppLog.d(TAG,"initVideoDecoder test01 time="+(System.currentTimeMillis() -time)+"ms");
        return ret;
    }


    /**
     * csd-0, csd-1, durationUs and max-input-size go into a MediaFormat of the given size, and the
     * decoder is configured with flags 0, which makes it a decoder. The decoder is not started
     * here. Returns 0 on success and -1 on any exception, logging only the exception's class name.
     */
    private int initVideoDecoder(String mimeType, int viodeoW, int videoH, byte[] csd_0,byte[] csd_1, int durationUs, int maxInputSize) {
        // Fallback H.264 SPS/PPS used when the stream format carries none
        byte[] csd_0_1920_1080 = {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x01,(byte)0x67,(byte)0x64,(byte)0x00,(byte)0x28,(byte)0xAC,(byte)0x34,(byte)0xC5,(byte)0x01,(byte)0xE0,(byte)0x11,(byte)0x1F,(byte)0x78,(byte)0x0B,(byte)0x50,(byte)0x10,(byte)0x10,(byte)0x1F,(byte)0x00,(byte)0x00,(byte)0x03,(byte)0x03,(byte)0xE9,(byte)0x00,(byte)0x00,(byte)0xEA,(byte)0x60,(byte)0x94};
        byte[] csd_1_1920_1080 = {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x01,(byte)0x68,(byte)0xEE,(byte)0x3C,(byte)0x80};
        MediaFormat mMediaFormat;
        mMediaFormat = MediaFormat.createVideoFormat(mimeType,viodeoW, videoH);
        // Each array is replaced on its own, so a format that supplies only one of them still gets
        // the other from the fallback.
        if(null == csd_0){
            csd_0 = csd_0_1920_1080;
        }

        if(null == csd_1){
            csd_1 = csd_1_1920_1080;
        }
            mMediaFormat.setByteBuffer("csd-0",ByteBuffer.wrap(csd_0));
            mMediaFormat.setByteBuffer("csd-1",ByteBuffer.wrap(csd_1));
        mMediaFormat.setInteger("durationUs",durationUs);
        mMediaFormat.setInteger("max-input-size",maxInputSize);
        try {
            decoder = MediaCodec.createDecoderByType(mimeType);
            // The surface field is read at configure time, so a later setSurface reaches the
            // decoder only when it is rebuilt.
            decoder.configure(mMediaFormat, surface, null, 0);
            AppLog.d(TAG,"end initVideoDecoder");
            return 0;
        } catch (Exception e) {
            AppLog.d(TAG,"init decoder Exception:" + e.getClass().getSimpleName());
            return -1;
        }
    }

    public boolean isFreezing(){
        AppLog.d(TAG,"isFreezing =" + freezeDecoder);
        return freezeDecoder;
    }

    public boolean isDisplayPaused(){
        AppLog.d(TAG,"displayPaused is =" + displayPaused);
        return displayPaused;
    }

    /**
     * Forwarded as is; the boolean comes from the stream.
     */
    public boolean setVideoQuality(ICatchVideoQuality videoQuality) {
        return stream.setVideoQuality(videoQuality);
    }

}
