/*
 * Keeps one shared instance that asks for music-stream audio focus and later gives it back.
 * requestAudioFocus stores the AudioManager that releaseAudioFocus then uses, so a release before
 * any request does nothing.
 */
package com.evsalor.baseutil;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio focus while the app plays sound, so other players pause.
 */
public class AudioFocusUtil {

    private static AudioFocusUtil instance;
    private AudioManager audioManager;
    /**
     * The same listener object goes to both the request and the abandon call, because the system
     * matches the two by that object.
     */
    private final AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static synchronized AudioFocusUtil getInstance() {
        if (instance == null) {
            instance = new AudioFocusUtil();
        }
        return instance;
    }

    public boolean requestAudioFocus(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void releaseAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
    }
}
