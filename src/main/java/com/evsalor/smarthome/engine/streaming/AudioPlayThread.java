/*
 * Plays a stream's audio on an Android AudioTrack from its own thread. run registers a
 * wired-headset listener and reads the audio format from the ICameraStreaming source to configure
 * the track. It then copies frames into the track until stop() sets the volatile done flag or the
 * source fails. When an audio session id is given, the device is switched to communication mode
 * and a voice-call track is used, and each exit from run resets the mode and unregisters the
 * listener.
 */
package com.evsalor.smarthome.engine.streaming;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.lannotix.smarthome.exception.IchTryAgainException;
import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.streaming.Headset.HeadsetBase;
import com.evsalor.smarthome.engine.streaming.Headset.HeadsetWiredFirst;

public class AudioPlayThread implements Runnable {
    private final String TAG = com.evsalor.smarthome.engine.streaming.AudioPlayThread.class.getSimpleName();
    private int AUDIO_BUF_SIZE = 10000;
    private AudioTrack audioTrack;
    private volatile boolean done;
    private ICameraStreaming stream;
    /**
     * -1 means no session: a music-stream track is built and the audio mode is left untouched.
     */
    private int audioSessionId = -1;
    private int bufferSize = -1;
    private Context context;

    public AudioPlayThread(Context context, ICameraStreaming stream, int audioSessionId, int bufferSize) {
        this.context = context;
        this.stream = stream;
        this.audioSessionId = audioSessionId;
        this.bufferSize = bufferSize;
    }

    /**
     * Only raises the flag; the run thread finishes its current frame call, then stops and
     * releases the track itself.
     */
    public void stop() {
        AppLog.d(this.TAG, "pausePreview audio play");
        this.done = true;
    }

    @Override
    public void run() {
        HeadsetBase headsetBase = new HeadsetWiredFirst(this.context);
        headsetBase.registerHeadsetListener();
        AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        if (this.audioSessionId != -1) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        AppLog.d(this.TAG, "auido mode is : " + audioManager.getMode());
        AppLog.d(this.TAG, "audioSessionId: " + this.audioSessionId);

        ICatchAudioFormat audioFormat;
        try {
            audioFormat = this.stream.getAudioFormat();
        } catch (Exception e) {
            AppLog.e(this.TAG, "get audio format err: " + e.getMessage());
            if (this.audioSessionId != -1) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            headsetBase.unregisterHeadsetListener();
            return;
        }

        if(audioFormat == null){
            AppLog.e(this.TAG, "get audio format err: " + "format is null!");
            if (this.audioSessionId != -1) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            headsetBase.unregisterHeadsetListener();
            return;
        }

        // Maps the format to Android constants: 2 channels gives 12 (CHANNEL_OUT_STEREO) and any
        // other count gives 4 (CHANNEL_OUT_MONO); 16 bits gives 2 (ENCODING_PCM_16BIT) and any
        // other width gives 3 (ENCODING_PCM_8BIT).
        int channelConfiguration = 2 == audioFormat.getNChannels() ? 12 : 4;
        int audioEncoding = 16 == audioFormat.getSampleBits() ? 2 : 3;
        // The format's frequency is passed to AudioTrack as its sample rate in Hz.
        int audioBitrate = audioFormat.getFrequency();


        // A caller-supplied size of zero or less, such as the -1 default, falls back to the
        // minimum buffer AudioTrack reports for this rate and layout.
        if (bufferSize <= 0) {
            this.bufferSize = AudioTrack.getMinBufferSize(audioBitrate, channelConfiguration, audioEncoding);
        }

        if (this.audioSessionId != -1) {
            this.audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, audioBitrate,
                    channelConfiguration, audioEncoding, this.bufferSize, AudioTrack.MODE_STREAM, this.audioSessionId);
        } else {
            this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioBitrate,
                    channelConfiguration, audioEncoding, this.bufferSize, AudioTrack.MODE_STREAM);
        }

        this.audioTrack.play();
        // One buffer of AUDIO_BUF_SIZE bytes is reused for every frame; only its first
        // getFrameSize bytes are written to the track.
        ICatchFrameBuffer audioFrame = new ICatchFrameBuffer(this.AUDIO_BUF_SIZE);

        while (!this.done) {
            try {
                // A false result from the source ends playback the same way as stop().
                if (!this.stream.getNextAudioFrame(audioFrame)) {
                    break;
                }
                this.audioTrack.write(audioFrame.getBuffer(), 0, audioFrame.getFrameSize());
            } catch (IchTryAgainException e) {
                // no frame ready yet, poll again
            } catch (Exception e) {
                // Any other failure ends the loop, so the cleanup below still runs.
                AppLog.e(this.TAG, "get audio frame err: " + e.getMessage());
                break;
            }
        }

        AppLog.d(this.TAG,"audio play thread, out while, audiotrack release");
        this.audioTrack.stop();
        this.audioTrack.release();
        if (this.audioSessionId != -1) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            AppLog.d(this.TAG,"audio play thread end, setMode(AudioManager.MODE_NORMAL)");
        }
        headsetBase.unregisterHeadsetListener();
    }
}
