/*
 * Plays one local video in a VideoView with a single play/pause button whose icon follows the
 * player's state. onCreate resolves the video's Uri from the Intent, starts playback at once and
 * sets the icon. The button, completion, onPause and onDestroy each keep the player and the icon
 * in step.
 */
package com.pelnotix.odlive.modules.localmedia.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.evsalor.basecomponent.activitymanager.BaseActivity;
import com.pelnotix.odlive.R;

import java.io.File;

/**
 * Plays a video stored on the phone. Its callers name the video in one of three ways: "filePath"
 * (a finished download), "file_path" (a content or file URI), or "curVideoIdx" into the paths put
 * under "0".."videoCount-1" (the local album).
 */
public class LocalVideoPlayerActivity extends BaseActivity {
    private VideoView videoView;
    private ImageButton playPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_player);
        videoView = findViewById(R.id.local_video_view);
        playPause = findViewById(R.id.local_player_play_pause);
        findViewById(R.id.local_player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                updatePlayButton();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                updatePlayButton();
            }
        });
        // The title is the Uri's last path segment, which for a file path is the file name.
        Uri uri = videoUri(getIntent());
        ((TextView) findViewById(R.id.local_player_title)).setText(uri.getLastPathSegment());
        videoView.setVideoURI(uri);
        videoView.start();
        updatePlayButton();
    }

    /**
     * Checks the extras in a fixed order, so "filePath" wins over "file_path" and both win over
     * the index. Example: curVideoIdx 2 reads the path stored under extra "2"; with no curVideoIdx
     * the index is 0 and extra "0" is read. If that extra is absent too, new File(null) throws
     * NullPointerException.
     */
    static Uri videoUri(Intent intent) {
        if (intent.hasExtra("filePath")) {
            return Uri.fromFile(new File(intent.getStringExtra("filePath")));
        }
        if (intent.hasExtra("file_path")) {
            return Uri.parse(intent.getStringExtra("file_path"));
        }
        int index = intent.getIntExtra("curVideoIdx", 0);
        return Uri.fromFile(new File(intent.getStringExtra(String.valueOf(index))));
    }

    private void updatePlayButton() {
        playPause.setImageResource(videoView.isPlaying() ? R.drawable.video_btn_stop : R.drawable.video_btn_play);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is not resumed in onResume; the icon is set to play so the user can restart it
        // with the button.
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayButton();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the activity is torn down, releasing the media player.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
