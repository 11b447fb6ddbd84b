/*
 * Robolectric tests of the download flow for camera files. Each test queues files through
 * DownloadManager, then runService drains the service starts that the manager asked the system for
 * and feeds them to one DownloadService. The tests set flags on the simulated camera before
 * queueing, so a transfer can be held open or made to fail. They then wait on file statuses with
 * idleUntil and check the two pages of DownloadManageActivity, which list the files still
 * downloading and the ones completed.
 */
package com.pelnotix.odlive.album;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotix.smarthome.type.ICatchFile;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.DownloadManageActivity;
import com.pelnotix.odlive.engine.album.download.DownloadFileInfo;
import com.pelnotix.odlive.engine.album.download.DownloadManager;
import com.pelnotix.odlive.engine.album.download.DownloadService;
import com.pelnotix.odlive.engine.album.download.DownloadStatus;
import com.pelnotix.odlive.modules.localmedia.activity.LocalPhotoPlayerActivity;
import com.pelnotix.odlive.modules.localmedia.activity.LocalVideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.device.SimCameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadsTest extends AlbumTest {
    /**
     * Built from the first started intent and then kept, so each later start reaches the same
     * service instance as another onStartCommand rather than creating a second service.
     */
    private ServiceController<DownloadService> service;

    /** Runs the download service for each start DownloadManager asked the system for. */
    private void runService() {
        Intent intent;
        // getNextStartedService removes the intent it returns, so the loop ends once every pending
        // start has been delivered; several add calls between runs mean several starts.
        while ((intent = shadowOf((android.app.Application) context()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            // Start flags 0 and start id 1 for every delivery; the service sees each intent
            // through this one controller.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /**
     * Linear search of the manager's current list by file name, returning null when no entry
     * matches; the idleUntil lambdas dereference the result, so they must only name files that are
     * still in getFiles.
     */
    private DownloadFileInfo download(String name) {
        for (DownloadFileInfo info : DownloadManager.getInstance().getFiles()) {
            if (info.getFile().getFileName().equals(name)) {
                return info;
            }
        }
        return null;
    }

    private void add(int handle) {
        // The handle is the key in the simulated device's file map, and its info is the ICatchFile
        // that DownloadManager queues for this camera.
        ICatchFile file = device.files.get(handle).info;
        DownloadManager.getInstance().addFile(camera, file);
    }

    private static ListView page(DownloadManageActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.vPager);
        // The page change must be processed by idling the main looper before the fragment at index
        // has a view to search.
        pager.setCurrentItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Asks the pager's adapter for the fragment at index and returns that fragment's download
        // list, so the caller can read its adapter directly.
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return fragment.getView().findViewById(R.id.download_file_list_view);
    }

    @Test
    public void downloadTwoCancelOneThenDownloadItAgainAndOpenThem() {
        // Set before queueing, so neither transfer completes on its own; further down,
        // SimCameras.finishDownloads lets the held transfers end.
        device.holdDownloads = true;
        add(2);
        add(3);
        runService();
        // Only one of the two is expected to be Downloading at a time, so the wait accepts either
        // one, and the next line takes whichever started first.
        idleUntil(() -> download("VID_0002.MP4").getStatus() == DownloadStatus.Downloading
                || download("IMG_0003.JPG").getStatus() == DownloadStatus.Downloading);
        DownloadFileInfo first = download("VID_0002.MP4").getStatus() == DownloadStatus.Downloading
                ? download("VID_0002.MP4") : download("IMG_0003.JPG");

        DownloadManageActivity screen = Robolectric.buildActivity(DownloadManageActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        ListView downloading = page(screen, 0);
        // Page 0 lists both the active file and the one queued behind it.
        assertEquals(2, downloading.getAdapter().getCount());

        // cancel the one downloading; the other one goes on
        int row = downloading.getAdapter().getItem(0) == first ? 0 : 1;
        downloading.getAdapter().getView(row, null, downloading).findViewById(R.id.cancel_download).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait holds until three things are true: the cancelled row has gone, the manager
        // keeps a single file, and that file, which was queued before, is now Downloading.
        idleUntil(() -> downloading.getAdapter().getCount() == 1 && DownloadManager.getInstance().getFiles().size() == 1
                && DownloadManager.getInstance().getFiles().get(0).getStatus() == DownloadStatus.Downloading);

        // download it again, then the camera finishes both
        add(first.getFile().getFileHandle());
        runService();
        // finishDownloads is called on every poll because the file queued again may only start
        // once the other one ends; the loop stops when the manager's list is empty.
        idleUntil(() -> {
            SimCameras.finishDownloads(device);
            return DownloadManager.getInstance().getFiles().isEmpty();
        });
        ListView completed = page(screen, 1);
        // The completed page's adapter may still be null until its fragment has filled in, hence
        // the null check inside the wait.
        idleUntil(() -> completed.getAdapter() != null && completed.getAdapter().getCount() == 2);

        for (int i = 0; i < 2; i++) {
            DownloadFileInfo info = (DownloadFileInfo) completed.getAdapter().getItem(i);
            // The saved file must be as long as the bytes the simulated device holds for that
            // handle.
            assertEquals(device.files.get(info.getFile().getFileHandle()).data.length, new File(info.getDestFilePath()).length());
            completed.performItemClick(null, i, 0);
            Intent opened = shadowOf(screen).getNextStartedActivity();
            // A file type of 1 must open the video player, and any other type the photo player;
            // each click starts one activity, and the test pops it here.
            assertEquals(info.getFile().getFileType() == 1 ? LocalVideoPlayerActivity.class.getName()
                    : LocalPhotoPlayerActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(info.getDestFilePath(), opened.getStringExtra("filePath"));
        }
    }

    @Test
    public void aFailedDownloadIsRetriedFromItsRow() {
        // Makes the camera fail each transfer, so the queued file ends in Error rather than
        // completing.
        device.failDownloads = true;
        add(2);
        runService();
        idleUntil(() -> download("VID_0002.MP4").getStatus() == DownloadStatus.Error);
        DownloadManageActivity screen = Robolectric.buildActivity(DownloadManageActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        ListView downloading = page(screen, 0);
        TextView status = downloading.getAdapter().getView(0, null, downloading).findViewById(R.id.status);
        assertEquals(screen.getString(R.string.title_error_download), status.getText().toString());

        // The flag is cleared before the click, so the retry succeeds; the click asks for another
        // service start, which is why runService is called again.
        device.failDownloads = false;
        status.performClick();
        runService();
        idleUntil(() -> DownloadManager.getInstance().getCompletedfiles().size() == 1);
        assertTrue(new File(DownloadManager.getInstance().getCompletedfiles().get(0).getDestFilePath()).exists());
    }
}
