/*
 * Drives an AudioServer session fed by microphone audio: it opens the server with a fixed format,
 * starts an AudioSendThread that pushes frames back through sendAudioFrame, and tells the server
 * to start and stop sending. isOpened records whether open succeeded; start opens on demand, stop
 * ends the thread before stopSend so the final pts is settled, and close ends the thread and then
 * closes the server. Each start first stops any earlier thread, so a sender runs at most one
 * thread at a time.
 */
package com.evsalor.smarthome.engine.preview;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;

import com.lannotix.smarthome.AudioServer;
import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.evsalor.baseutil.log.AppLog;

public class AudioSender {
    private final String TAG = AudioSender.class.getSimpleName();
    private AudioSendThread audioSendThread;
    private boolean softAEC = false;
    private ICatchAudioFormat audioFormat;
    private boolean isOpened = false;

    public static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    public static final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Always 16, since AUDIO_ENCODING is fixed to 16-bit PCM.
     */
    public static final int SAMPLE_BIT = AUDIO_ENCODING == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
    public static int AUDIO_CODEC = 35;
    public static int FREQUENCY = 48000;

    private AudioServer audioServer;
    private AudioRecord audioRecord;

    public AudioSender(AudioServer audioServer, AudioRecord audioRecord) {
        this.audioServer = audioServer;
        this.audioRecord = audioRecord;
        // The format is built from the static codec and frequency at construction; changing
        // FREQUENCY later alters the thread's pts step but not this format.
        audioFormat = new ICatchAudioFormat(AUDIO_CODEC, FREQUENCY, 1, 16);
    }

    public synchronized boolean startAudioServer() {
        AppLog.i(TAG, "begin startAudioServer isOpened= " + isOpened + "simplerate = " + audioFormat.getFrequency());

        // A second call after a successful open is a no-op that reports success.
        if (isOpened) {
            return true;
        }
        boolean ret = false;
        try {
            ret = audioServer.open(audioFormat);
            // API 16 and above turn server AEC off, older levels turn it on; this runs even if
            // open returned false.
            if (Build.VERSION.SDK_INT >= 16) {
                setAECEnabled(false);
                AppLog.i(TAG, "hardware AEC enable true");
            } else {
                setAECEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isOpened becomes true only on a successful open; an exception leaves ret false.
        if (ret) {
            isOpened = true;
        }

        AppLog.i(TAG, "end startAudioServer ret =" + ret);
        return ret;
    }

    public boolean sendAudioFrame(ICatchFrameBuffer frame) {
        boolean ret = false;
        try {
            ret = audioServer.sendAudioFrame(frame);
        } catch (Exception e) {
            AppLog.e(TAG, "ICatchWificamCameraControl.sendAudioFrame()" + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        return ret;
    }

    public void setAECEnabled(boolean enable) {
        try {
            audioServer.setAECEnabled(enable);
            // softAEC is updated only when the server call did not throw.
            softAEC = enable;
            AppLog.i(TAG, "softAEC enable = " + enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getSoftAECEnabled() {
        return softAEC;
    }

    public boolean start() {
        AppLog.i(TAG, "begin start");
        boolean ret = false;
        try {
            if (!isOpened) {
                ret = startAudioServer();
            }
            // Checks isOpened again after the open attempt, so a failed open skips the thread and
            // startSend and start returns false.
            if (isOpened) {
                stopSendAudioThread();
                audioSendThread = new AudioSendThread(this, audioRecord);
                audioSendThread.start();
                AppLog.i(TAG, "begin startSend");
                // The thread is already capturing before startSend; if this returns false or
                // throws, the check below stops that thread again.
                ret = audioServer.startSend();
            }
        } catch (Exception e) {
            AppLog.e(TAG, "ICatchWificamCameraControl.start() " + e.getClass().getSimpleName());
            e.printStackTrace();
        }
        if (!ret) {
            stopSendAudioThread();
        }
        AppLog.i(TAG, "end start ret =" + ret);
        return ret;
    }

    public boolean stop() {
        AppLog.i(TAG, "start stop AudioSender ");
        stopSendAudioThread();
        boolean ret = false;
        try {
            // Runs after the thread has been joined, so AudioSendThread.pts holds the time of the
            // last frame sent.
            ret = audioServer.stopSend(AudioSendThread.pts);
        } catch (Exception e) {
            AppLog.i(TAG, "stopSend Exception e:" + e.getClass().getSimpleName() + " message:" + e.getMessage());
            e.printStackTrace();
        }

        AppLog.i(TAG, "end stop AudioSender ret =" + ret);
        return ret;
    }

    public boolean close() {
        AppLog.i(TAG, "begin close");
        stopSendAudioThread();
        boolean ret = false;
        try {
            ret = audioServer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if close failed or threw, so the next start attempts a fresh open.
        isOpened = false;
        AppLog.i(TAG, "end close ret =" + ret);
        return ret;
    }

    public boolean isOpened() {
        return isOpened;
    }

    private void stopSendAudioThread() {
        // Blocks in stopThread until the capture loop ends, then drops the reference so a later
        // start builds a new thread.
        if (audioSendThread != null) {
            audioSendThread.stopThread();
            audioSendThread = null;
        }
    }

}
