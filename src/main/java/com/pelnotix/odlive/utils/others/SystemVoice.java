/*
 * Static helpers that switch audio between speakerphone and earpiece and adjust the music stream.
 * OpenSpeaker and CloseSpeaker form a pair sharing currVolume: the first saves the music volume
 * and raises it to maximum, and the second restores it. Both synchronize on the class, so their
 * reads and writes of currVolume do not interleave.
 */
package com.pelnotix.odlive.utils.others;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.evsalor.baseutil.log.AppLog;

public class SystemVoice {
    private static final String TAG = "SystemVoice";

    /**
     * Music volume saved by OpenSpeaker; it stays 0 until the first OpenSpeaker call, so
     * CloseSpeaker before any open would restore 0.
     */
    private static int currVolume;


    public static synchronized void OpenSpeaker(Context context) {
        AppLog.d(TAG, "OpenSpeaker");
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            audioManager.setMode(AudioManager.MODE_IN_CALL);

            // Saved on every call, even when the speaker is already on, so a second OpenSpeaker
            // saves the maximum and CloseSpeaker then restores that instead of the earlier level.
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Volume is raised to the maximum only when this call switches the speaker on.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static synchronized void CloseSpeaker(Context context) {
        AppLog.d(TAG, "CloseSpeaker");
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // The saved volume is restored only if the speaker was on.
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager
                            .setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    currVolume,
                                    0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The off branch casts context to Activity, so any other Context passed with isOn false throws
     * ClassCastException; the on branch works with any Context.
     */
    public static void setSpeakerphoneOn(Context context, boolean isOn) {
        AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (isOn) {
            audiomanage.setMode(AudioManager.MODE_NORMAL);
            audiomanage.setSpeakerphoneOn(true);

        } else {
            audiomanage.setSpeakerphoneOn(false);
            audiomanage.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, -1);
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audiomanage.setMode(AudioManager.MODE_IN_COMMUNICATION);
            AppLog.d(TAG, "---auido mode is : " + audiomanage.getMode());
        }
    }

    /**
     * Raises the music stream by one step and shows the system volume UI.
     */
    public static void adjustMicVoice(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public static void mute(Context context) {
    }

    public static void unmute(Context context) {
    }
}
