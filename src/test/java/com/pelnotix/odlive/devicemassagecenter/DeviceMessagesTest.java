/*
 * Tests the message list for a camera against the fake server. camera registers a device for a
 * user on the server, adds a matching simulated camera and puts an SHCamera into CameraManager.
 * imageLoader sets up the loader as the camera list does. Both helpers are public static and are
 * also used by the push tests. The test fills the server with 55 messages, then checks paging,
 * pull-to-refresh, a delete and opening a message's picture.
 */
package com.pelnotix.odlive.devicemassagecenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evsalor.baseutil.imageloader.ImageLoaderConfig;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.messagecenter.DeviceMessage;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.imageloader.CustomImageDownloader;
import com.lannotix.smarthome.am.aws.AmazonAwsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.List;

import standin.device.SimCameras;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class DeviceMessagesTest extends AppTest {

    /** A camera of the signed-in user, on the server and in the app's camera list. */
    public static SHCamera camera(String uid, String email) {
        JsonObject json = new JsonObject();
        json.addProperty("id", uid);
        // The owner id comes from the server's user record for this email, so that user must
        // already exist; the test signs in first.
        json.addProperty("ownerid", server.getState().users.get(email).id);
        json.addProperty("name", "Porch");
        server.getState().devices.put(uid, json);
        // The simulated camera and the SHCamera are given the same second argument, so the two
        // agree.
        SimCameras.add(uid, "1234");
        SHCamera camera = new SHCamera(context(), uid, "Porch", "1234");
        camera.setRemoteCamId(uid);
        // Added two days earlier: 2 * 86400000 = 172800000 ms before now.
        camera.setAddTime(new Date(System.currentTimeMillis() - 2 * 86400000L));
        CameraManager.getInstance().addCamera(camera);
        // Returns the instance that the manager holds for the uid, not the local object built
        // above.
        return CameraManager.getInstance().getCamera(uid);
    }

    /** The image loader as the camera list sets it up, for this test's app. */
    public static void imageLoader() {
        // Destroyed first, so the new configuration with CustomImageDownloader takes effect
        // instead of one left over from an earlier test.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        ImageLoaderConfig.initImageLoader(context(), new CustomImageDownloader(AmazonAwsUtil.getInstance(), context()));
    }

    @Test
    public void messagesListPageRefreshDeleteAndOpenPicture() {
        imageLoader();
        signedIn("mia@mail.example", "secret123");
        camera("MSGCAM1", "mia@mail.example");
        long now = System.currentTimeMillis();
        // i counts down from 55 to 1, so the messages are one minute apart, from 55 minutes ago up
        // to 1 minute ago.
        for (int i = 55; i > 0; i--) {
            server.getState().addMessage("MSGCAM1", 100, new Date(now - i * 60000L), null);
        }
        DeviceMessageListActivity activity = Robolectric.buildActivity(DeviceMessageListActivity.class,
                new Intent().putExtra("uid", "MSGCAM1")).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.device_msg_list);
        ListView rows = list.getRefreshableView();
        // The adapter count includes two rows beyond the messages, so a first page of 50 of the 55
        // messages shows as 52.
        idleUntil(() -> rows.getAdapter().getCount() == 50 + 2);

        // Pulling from the end loads the remaining 5, giving 57.
        list.pullAndRelease(PullToRefreshBase.Mode.PULL_FROM_END);
        idleUntil(() -> rows.getAdapter().getCount() == 55 + 2);

        // A newer message of type 201, which a pull from the start fetches; it must come first in
        // the list.
        server.getState().addMessage("MSGCAM1", 201, new Date(now), null);
        list.pullAndRelease(PullToRefreshBase.Mode.PULL_FROM_START);
        idleUntil(() -> rows.getAdapter().getCount() == 56 + 2);
        List<DeviceMessage> shown = messages(rows);
        assertEquals(201, shown.get(0).getPushMessage().msgType);

        // A long press on list position 2 and confirming deletes that message on the server,
        // taking it from 56 to 55.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.getState().messages.get("MSGCAM1").size() == 55);
        assertEquals(55, messages(rows).size());

        // Clicking list position 1 must start DeviceMessageFileActivity; the test builds that
        // activity from the same intent.
        rows.performItemClick(null, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceMessageFileActivity.class.getName(), open.getComponent().getClassName());
        DeviceMessageFileActivity file = Robolectric.buildActivity(DeviceMessageFileActivity.class, open).setup().get();
        // The picture has loaded once the progress wheel is gone, and it must then be set on the
        // image view.
        idleUntil(() -> file.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
        assertNotNull(((android.widget.ImageView) file.findViewById(R.id.photo)).getDrawable());
    }

    @SuppressWarnings("unchecked")
    private static List<DeviceMessage> messages(ListView rows) {
        // Unwrapping the header adapter reaches the message items alone, without the two extra
        // rows.
        DeviceMessageListViewAdapter adapter = (DeviceMessageListViewAdapter) ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        List<DeviceMessage> list = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add((DeviceMessage) adapter.getItem(i));
        }
        return list;
    }
}
