/*
 * Captures PCM audio from an AudioRecord on its own thread and re-slices every read into frames of
 * CACHE_SIZE bytes, which it hands to AudioSender.sendAudioFrame stamped with a running
 * presentation time. A read buffer and a frame buffer are tracked with a read offset and a write
 * offset, so a read larger or smaller than a frame is split or accumulated over several loop
 * passes. The static pts is reset when run starts and is read by AudioSender.stop once stopThread
 * has joined the thread. Recording starts inside run and stops after the loop exits.
 */
package com.evsalor.smarthome.engine.preview;

import android.media.AudioRecord;
import android.os.Build;

import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.evsalor.baseutil.log.AppLog;

public class AudioSendThread extends Thread {
    private final String TAG = AudioSendThread.class.getSimpleName();
    /**
     * Volatile so that the false written by stopThread on another thread is seen by the capture
     * loop.
     */
    private volatile boolean isRecording = true;
    private AudioSender audioSender;
    private AudioRecord audioRecord;
    private static int CACHE_SIZE = 2048;
    /**
     * Static, so it is shared by every instance; it holds the seconds of audio sent so far and
     * only grows in sendFrame.
     */
    public static double pts = 0;

    public AudioSendThread(AudioSender audioSender, AudioRecord audioRecord) {
        this.audioSender = audioSender;
        this.audioRecord = audioRecord;
    }

    public void run() {
        AppLog.d(TAG, "CACHE_SIZE:" + CACHE_SIZE);
        final int recBufSize = CACHE_SIZE;
        isRecording = true;
        pts = 0;
        try {
            int bufferReadResult = 0;
            AppLog.d(TAG, "recBufSize:" + recBufSize);
            byte[] audio_out_buf = new byte[recBufSize];
            byte[] buf = new byte[recBufSize];
            // cur_wIndex counts bytes already placed in buf; cur_rIndex is where unsent data
            // starts in audio_out_buf, and a nonzero value means a leftover is pending, so no new
            // read happens.
            int cur_wIndex = 0;
            int cur_rIndex = 0;

            int audioSessionId = audioRecord.getAudioSessionId();
            AppLog.d(TAG, "aectest audioSessionId=" + audioSessionId);
            AppLog.d(TAG, "startRecording");
            audioRecord.startRecording();
            AppLog.d(TAG, "begin recording");
            while (isRecording) {

                // Trace with 1500-byte reads: pass one copies 1500, wIndex 1500; pass two reads
                // 1500, sends after 548 more, leaving 952 at rIndex 548; pass three copies those
                // 952 without reading, wIndex 952.
                if (cur_rIndex == 0) {
                    bufferReadResult = audioRecord.read(audio_out_buf, 0, recBufSize);
                    // A negative result is an error code; continue retries the read because
                    // cur_rIndex is still 0.
                    if (bufferReadResult < 0) {
                        AppLog.e(TAG, "AudioRecord read audio data : "
                                + bufferReadResult);
                        continue;
                    }
                }

                if (cur_wIndex + bufferReadResult >= recBufSize) {
                    // fill up the frame buffer and send it, keeping any remainder for the next frame
                    int left = recBufSize - cur_wIndex;
                    System.arraycopy(audio_out_buf, cur_rIndex, buf,
                            cur_wIndex, left);
                    sendFrame(buf);

                    // An exact fit leaves nothing over, so the next pass reads fresh data;
                    // otherwise the unsent tail stays in audio_out_buf.
                    if (cur_wIndex + bufferReadResult == recBufSize) {
                        cur_rIndex = 0;
                    } else {
                        bufferReadResult = bufferReadResult - left;
                        cur_rIndex = cur_rIndex + left;
                    }
                    cur_wIndex = 0;
                } else {
                    System.arraycopy(audio_out_buf, cur_rIndex, buf,
                            cur_wIndex, bufferReadResult);
                    cur_rIndex = 0;
                    cur_wIndex = cur_wIndex + bufferReadResult;
                }
            }
            audioRecord.stop();
        } catch (Throwable t) {
            AppLog.d(TAG, "Throwable t:" + t.getClass().getSimpleName());
            t.printStackTrace();
        }
    }

    public void stopThread() {
        AppLog.d(TAG, "start stopThread!");
        isRecording = false;
        try {
            // join blocks until run has left the loop and stopped the AudioRecord, so calling this
            // from the capture thread itself would never return.
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AppLog.d(TAG, "end stopThread!");
    }

    /**
     * Mean of squared samples in decibels; a zero-length buffer gives NaN, and a non-empty
     * all-zero buffer gives negative infinity.
     */
    private double countDb(short[] buffer) {
        long v = 0;
        for (short aBuffer : buffer) {
            v += aBuffer * aBuffer;
        }
        double db = 10.0 * Math.log10((double) v / buffer.length);
        return db;
    }

    /**
     * Writes each short low byte first, then high byte: 0x1234 becomes 0x34, 0x12.
     */
    private byte[] ShortToByte_Twiddle_Method(short[] input) {
        int index;
        int iterations = input.length;

        byte[] buffer = new byte[input.length * 2];

        int byteIndex = 0;
        for (index = 0; index != iterations; ++index) {
            buffer[byteIndex] = (byte)(input[index] & 0xFF);
            buffer[byteIndex + 1] = (byte)((input[index] & 0xFF00) >> 8);
            byteIndex += 2;
        }
        return buffer;

    }

    private boolean chkNewDev(){
        // True on API level 16 and above.
        if (Build.VERSION.SDK_INT >= 16) {
            return true;
        } else {
            return false;
        }
    }

    private boolean sendFrame(byte[] data) {
        boolean ret = false;
        ICatchFrameBuffer frame = new ICatchFrameBuffer();
        frame.setBuffer(data);
        frame.setFrameSize(data.length);
        frame.setPresentationTime(pts);
        ret = audioSender.sendAudioFrame(frame);
        // Each frame advances pts by 2048 / 2 / 48000 ≈ 0.0213 s, because a 16-bit mono sample
        // takes two bytes.
        pts = pts + ((double) CACHE_SIZE / 2.0 / (double) AudioSender.FREQUENCY);
        return ret;
    }
}
