/*
 * Tests of MediaPlayActivity, which plays a video held on the simulated camera. The file to play
 * is put into TempData before each activity is built. textureView searches the player's container
 * for the TextureView that the screen creates at runtime. The tests supply the surface themselves
 * and call the listener the screen installed, then drive play, pause, seek and stop, delete during
 * a download, and back while the camera is still connecting.
 */
package com.pelnotix.odlive.album;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.MediaPlayActivity;
import com.pelnotix.odlive.shapp.TempData;

import android.app.AlertDialog;

import com.lannotix.smarthome.type.ICatchFile;
import com.pelnotix.odlive.engine.album.download.DownloadManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaPlayActivityTest extends AlbumTest {

    /**
     * Depth-first search in child order that returns the first TextureView found, or null if the
     * subtree has none.
     */
    private static TextureView textureView(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = textureView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playPauseSeekAndStopAVideo() {
        // Set before the activity is built, so it is in place when setup runs.
        TempData.getInstance().setPlayICatchFile(device.files.get(2).info);
        MediaPlayActivity activity = Robolectric.buildActivity(MediaPlayActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        View playCircle = activity.findViewById(R.id.media_play_imgv);
        // the player's surface comes up
        idleUntil(() -> textureView(activity.findViewById(R.id.media_play_view)) != null);
        TextureView texture = textureView(activity.findViewById(R.id.media_play_view));
        // Robolectric provides no real surface, so the test attaches a SurfaceTexture itself and
        // calls the listener the activity installed, as if a 1280x720 surface had become
        // available.
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1280, 720);
        // Playback has started once the play circle is hidden.
        idleUntil(() -> playCircle.getVisibility() == View.GONE);
        assertEquals("VID_0002.MP4", ((TextView) activity.findViewById(R.id.media_play_video_name)).getText().toString());

        // The button toggles playback: the first click pauses and shows the circle, and the second
        // resumes and hides it again.
        activity.findViewById(R.id.media_play_imgbtn).performClick();
        assertEquals(View.VISIBLE, playCircle.getVisibility());
        activity.findViewById(R.id.media_play_imgbtn).performClick();
        assertEquals(View.GONE, playCircle.getVisibility());

        SeekBar seekBar = activity.findViewById(R.id.media_pb_seekBar);
        // setProgress alone does not seek; the listener's onStopTrackingTouch does. Progress 500
        // shows as 00:00:05, so one step is a hundredth of a second.
        seekBar.setProgress(500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("00:00:05", ((TextView) activity.findViewById(R.id.media_pb_time_lapsed)).getText().toString());

        // Stop shows the circle again, puts the seek bar back to 0 and ends the camera's playback
        // stream.
        activity.findViewById(R.id.media_stop_btn).performClick();
        assertEquals(View.VISIBLE, playCircle.getVisibility());
        assertEquals(0, seekBar.getProgress());
        assertFalse(camera.getVideoPlayback().isStreaming());
    }

    @Test
    public void deletingAVideoBeingDownloadedCancelsItsDownload() {
        // Keeps the transfer open, so the file is still downloading when the delete comes.
        device.holdDownloads = true;
        ICatchFile file = device.files.get(2).info;
        TempData.getInstance().setPlayICatchFile(file);
        MediaPlayActivity activity = Robolectric.buildActivity(MediaPlayActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        View download = activity.findViewById(R.id.iv_download);
        // The download button gets its listener only once the screen is ready, so the test waits
        // for the listener before clicking.
        idleUntil(() -> shadowOf(download).getOnClickListener() != null);
        download.performClick();
        assertTrue(DownloadManager.getInstance().isDownloading(file));

        activity.findViewById(R.id.iv_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation names the file that is about to be deleted.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("VID_0002.MP4"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming cancels the download and removes handle 2 from the camera. It also sets
        // RESULT_OK and finishes the screen.
        assertFalse(DownloadManager.getInstance().isDownloading(file));
        assertFalse(device.files.containsKey(2));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhileTheCameraIsStillConnectingCloses() {
        // the camera asleep: its connect does not succeed, so the player never gets going
        camera.exit();
        // Set after exit, so the screen's own connection attempt fails and playback never starts.
        device.asleep = true;
        TempData.getInstance().setPlayICatchFile(device.files.get(2).info);
        MediaPlayActivity activity = Robolectric.buildActivity(MediaPlayActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        // true means the back key was consumed, and the screen must be finishing even though it
        // never connected.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
