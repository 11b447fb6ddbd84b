/*
 * Tests of the phone's local album screens, run against files that the test writes into the
 * per-camera download folder on external storage. downloaded creates such a file. next takes the
 * activity that the previous screen started, checks its class, and builds it from that intent, so
 * each step runs the real navigation path. The single test walks from MediaRollActivity through
 * the folder grids into the photo viewer, the video pager and the video player, then shares and
 * deletes a video.
 */
package com.pelnotix.odlive.album;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelnotix.odlive.R;
import com.pelnotix.odlive.modules.localmedia.activity.LocalMultiPbActivity;
import com.pelnotix.odlive.modules.localmedia.activity.LocalPhotoPlayerActivity;
import com.pelnotix.odlive.modules.localmedia.activity.LocalVideoPlaybackActivity;
import com.pelnotix.odlive.modules.localmedia.activity.LocalVideoPlayerActivity;
import com.pelnotix.odlive.modules.localmedia.activity.MediaRollActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalAlbumTest extends AlbumTest {

    /** Files the camera's downloads left on the phone. */
    private File downloaded(String name) throws IOException {
        // The folder is DCIM/ODLive/RC- followed by the camera UID under external storage; the
        // roll screen is expected to find files for this UID there.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/ODLive/RC-" + UID);
        // mkdirs creates the folder on the first call and leaves it as it is on later calls.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three arbitrary bytes: the screens are checked on names, counts and paths, not on
            // media content.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls) {
        // Pops the next intent started from the activity; exactly one start must be pending since
        // the last pop, or the check fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void foldersThenPlayAVideoViewAPhotoAndDeleteAVideo() throws IOException {
        File photo = downloaded("IMG_0001.JPG");
        File video = downloaded("VID_0002.MP4");
        downloaded("VID_0004.MP4");
        MediaRollActivity roll = Robolectric.buildActivity(MediaRollActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        ListView folders = roll.findViewById(R.id.media_list_view);
        // Three files give two folders: the photo folder at row 0 and the folder of two videos at
        // row 1, as the clicks below rely on.
        assertEquals(2, folders.getAdapter().getCount());

        // the photos: one, shown by the photo player
        folders.performItemClick(null, 0, 0);
        LocalMultiPbActivity photos = next(roll, LocalMultiPbActivity.class);
        ((GridView) photos.findViewById(R.id.local_multi_pb_grid)).performItemClick(null, 0, 0);
        LocalPhotoPlayerActivity viewer = next(photos, LocalPhotoPlayerActivity.class);
        assertEquals(photo.getName(), ((TextView) viewer.findViewById(R.id.local_player_title)).getText().toString());

        // the videos: two; the first plays in the video player
        folders.performItemClick(null, 1, 0);
        LocalMultiPbActivity videos = next(roll, LocalMultiPbActivity.class);
        GridView grid = videos.findViewById(R.id.local_multi_pb_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        LocalVideoPlaybackActivity pager = next(videos, LocalVideoPlaybackActivity.class);
        TextView index = pager.findViewById(R.id.txv_local_video_index_info);
        // The counter is the position, starting at 1, over the number of videos: the first of two
        // shows 1/2.
        assertEquals("1/2", index.getText().toString());
        RecyclerView pages = pager.findViewById(R.id.rev_local_video);
        // Robolectric does not lay out views on its own, and a RecyclerView binds view holders
        // only during layout, so without this measure and layout the lookup below would return
        // null.
        pages.measure(480, 800);
        pages.layout(0, 0, 480, 800);
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imv_local_video_play_icon).performClick();
        LocalVideoPlayerActivity player = next(pager, LocalVideoPlayerActivity.class);
        VideoView view = player.findViewById(R.id.local_video_view);
        // The first grid entry is VID_0002.MP4, so the player's URI must be the file URI of that
        // file.
        assertEquals(Uri.fromFile(video).toString(), shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());

        // share, then delete the first video
        pager.findViewById(R.id.imb_local_video_pb_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent carrying the file
        // as EXTRA_STREAM.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        pager.findViewById(R.id.imb_local_video_pb_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The deletion's effects on the screen are posted to the main looper, so it is idled
        // before checking the file and the counter.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        // With one video left, the counter drops from 1/2 to 1/1.
        assertEquals("1/1", index.getText().toString());
    }
}
