package com.lannotix.smarthome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * SDK-wide settings: the preview stream's cache (how many milliseconds of stream to hold, and
 * how far below that to start playing) and the debug switches that save the raw received video
 * and audio, and the sent audio, to files.
 */
public class Config {
    private static final Config instance = new Config();

    private int previewCacheTimeMs;
    private int previewCacheStartMs;
    private OutputStream saveVideo;
    private OutputStream saveAudio;
    private OutputStream saveSendAudio;

    private Config() {
    }

    public static Config getInstance() {
        return instance;
    }

    public void setPreviewCacheParam(int cacheTimeMs, int startTimeMs) {
        this.previewCacheTimeMs = cacheTimeMs;
        this.previewCacheStartMs = startTimeMs;
    }

    /**
     * Opens dir/name.extension for the received video.
     */
    public synchronized void openSaveVideo(String dir, String name, String extension) throws IOException {
        closeSaveVideo();
        saveVideo = new FileOutputStream(new File(dir, name + "." + extension));
    }

    /**
     * Opens dir/receiveName.pcm for the received audio and dir/sendName.pcm for the sent audio.
     */
    public synchronized void openSaveAudio(String dir, String receiveName, String sendName) throws IOException {
        closeSaveAudio();
        saveAudio = new FileOutputStream(new File(dir, receiveName + ".pcm"));
        saveSendAudio = new FileOutputStream(new File(dir, sendName + ".pcm"));
    }

    public synchronized void closeSaveVideo() throws IOException {
        if (saveVideo != null) {
            saveVideo.close();
            saveVideo = null;
        }
    }

    public synchronized void closeSaveAudio() throws IOException {
        if (saveAudio != null) {
            saveAudio.close();
            if (saveSendAudio != null) {
                saveSendAudio.close();
            }
            saveAudio = null;
            saveSendAudio = null;
        }
    }
}
