/*
 * Tests of MultiPbActivity, the camera's album screen, against the simulated device's three files.
 * open builds the screen and waits until the grid shows all three. list and grid unwrap the
 * pull-to-refresh view and the header adapter to reach the real list and its MediaGridAdapter.
 * select enters edit mode with a long press and ticks rows, adding one to each position to skip
 * the header row. waitFor spins on the test thread without running the main looper, for changes
 * made on another thread.
 */
package com.pelnotix.odlive.album;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannotix.smarthome.type.ICatchFile;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.MultiPbActivity;
import com.pelnotix.odlive.adapter.MediaGridAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MultiPbActivityTest extends AlbumTest {

    private MultiPbActivity open() {
        Intent intent = new Intent(context(), MultiPbActivity.class).putExtra("uid", UID);
        MultiPbActivity activity = Robolectric.buildActivity(MultiPbActivity.class, intent).setup().get();
        // grid returns null until the list has an adapter, hence the null check in the wait.
        idleUntil(() -> grid(activity) != null && grid(activity).getCount() == 3);
        return activity;
    }

    private static ListView list(MultiPbActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.media_listview)).getRefreshableView();
    }

    private static MediaGridAdapter grid(MultiPbActivity activity) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(activity).getAdapter();
        // The list wraps its adapter in a HeaderViewListAdapter; before any adapter is set there
        // is nothing to unwrap, and null is returned.
        return adapter == null ? null : (MediaGridAdapter) adapter.getWrappedAdapter();
    }

    private static List<String> names(MultiPbActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(activity).getCount(); i++) {
            names.add(((ICatchFile) grid(activity).getItem(i)).getFileName());
        }
        return names;
    }

    /** Edit mode by a long press, then the rows at these positions ticked. */
    private static void select(MultiPbActivity activity, int... positions) {
        ListView list = list(activity);
        // A long press on list position 1, the first data row, switches on edit mode; no row view
        // is needed, so null is passed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        for (int p : positions) {
            // List positions count the header row, so grid position p is list position p + 1:
            // select(activity, 0) clicks list position 1.
            list.performItemClick(null, p + 1, 0);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Ten-second deadline; Thread.yield lets other threads run, and the main looper is left
        // alone.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // Checked once more, so a timeout fails as an assertion rather than passing silently.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void browseByDayAndCalendarMarkFavouriteAndDelete() {
        MultiPbActivity activity = open();
        assertEquals(3, names(activity).size());

        // the strip: eight days ending today, today chosen; yesterday has media
        RecyclerView strip = activity.findViewById(R.id.date_recyclerview_horizontal);
        assertEquals(8, strip.getAdapter().getItemCount());
        strip.measure(800, 100);
        strip.layout(0, 0, 800, 100);
        // Positions 0 to 7 run up to today at 7, so position 6 is yesterday, whose two files must
        // fill the grid.
        strip.findViewHolderForAdapterPosition(6).itemView.performClick();
        idleUntil(() -> grid(activity).getCount() == 2);
        assertTrue(names(activity).contains("VID_0004.MP4"));

        // the calendar: pick today again
        activity.findViewById(R.id.calendar_button).performClick();
        com.pelnotix.odlive.ui.fragment.SimpleCalendarDialogFragment calendar = null;
        // The dialog fragment is added only when the main looper runs, so the loop idles it until
        // the Calendar tag is found or 10 seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (calendar == null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            calendar = (com.pelnotix.odlive.ui.fragment.SimpleCalendarDialogFragment)
                    activity.getFragmentManager().findFragmentByTag("Calendar");
        }
        com.prolificinteractive.materialcalendarview.MaterialCalendarView view =
                calendar.getView().findViewById(R.id.calendarView);
        // The date is delivered by calling onDateSelected directly instead of tapping a day cell.
        calendar.onDateSelected(view, com.prolificinteractive.materialcalendarview.CalendarDay.today(), true);
        idleUntil(() -> grid(activity).getCount() == 3);

        // favourite the video, then delete the first photo
        select(activity, 1);
        // Grid position 1 is the camera file with handle 2, which must now be marked favourite on
        // the device.
        activity.findViewById(R.id.action_favorite).performClick();
        assertTrue(device.files.get(2).info.getFileFavorite());
        // Grid position 0 is handle 3, the file whose removal is waited for below.
        select(activity, 0);
        activity.findViewById(R.id.action_delete).performClick();
        // the list changes on the deleting thread, which then posts the refresh: no layout between
        waitFor(() -> !device.files.containsKey(3) && grid(activity).getCount() == 2);
        // After the refresh, edit mode ends and the operation bar is hidden.
        idleUntil(() -> !activity.findViewById(R.id.action_delete).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.mpb_operation_bar).getVisibility());
    }

    @Test
    public void theFilterKeepsOnlyTheTickedKinds() {
        MultiPbActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = dialog.findViewById(R.id.media_filter_list);
        // rows: 4 monitor kinds, then video, photo, audio, then favourite, unfavourite
        View photo = items.getAdapter().getView(5, null, items);
        ((CheckBox) photo.findViewById(R.id.media_filter_checkbox)).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> grid(activity).getCount() == 1);
        assertEquals("VID_0002.MP4", names(activity).get(0));
    }

    @Test
    public void aFileBeingDownloadedCannotBeDeleted() {
        // Holds the transfer open, so grid position 1, handle 2, is still downloading when the
        // delete is tried.
        device.holdDownloads = true;
        MultiPbActivity activity = open();
        select(activity, 1);
        activity.findViewById(R.id.action_download).performClick();
        select(activity, 1);
        activity.findViewById(R.id.action_delete).performClick();
        // The delete is refused: the operation bar stays on screen and handle 2 stays on the
        // camera.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mpb_operation_bar).getVisibility());
        assertTrue(device.files.containsKey(2));
    }
}
