/*
 * Drives the incoming-call screen end to end: each test signs in, registers a camera, has the
 * server record a message and pushes it, then builds whichever activity the push started. The
 * before hook grants overlay permission and gives every media source a length, so the screen can
 * be built under Robolectric; the after hook stops the image loader. The missed-call cases run the
 * screen's private answer timer from the test thread and read the title of the last notification
 * posted.
 */
package com.pelnotix.odlive.activity;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.devicemassagecenter.DeviceMessagesTest;
import com.pelnotix.odlive.engine.notification.PushMessagesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoCallTest extends AppTest {

    @Before
    public void phoneAllowsTheRingScreen() {
        PushMessagesTest.noScreens();
        // Grants the draw-over-other-apps permission before any push arrives, so every test sees
        // the ring screen started with it already allowed.
        ShadowSettings.setCanDrawOverlays(true);
        // Robolectric's MediaPlayer shadow only knows sources it has media info for; this gives
        // every source a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        DeviceMessagesTest.imageLoader();
    }

    /** The header pictures still loading (2 s delay) would reach the next test's app. */
    @After
    public void stopImageLoads() {
        ImageLoader.getInstance().destroy();
    }

    /** The ring screen the push opened. */
    private static ActivityController<VideoCallActivity> ring(String push) {
        // Splits push from build: the push only records a started activity, and the test builds
        // that activity itself with the same intent, so the extras the push wrote reach it;
        // setup() runs create, start and resume.
        PushMessagesTest.push(push);
        // The push is handled asynchronously, so the test idles until a start has been recorded
        // instead of reading at once.
        idleUntil(() -> shadowOf((android.app.Application) context()).peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the entry, so a later ring() in the same test sees
        // only its own start.
        Intent intent = shadowOf((android.app.Application) context()).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
    }

    @Test
    public void ringOpensTheCallScreenAndAcceptOpensLiveView() {
        signedIn("ria@mail.example", "secret123");
        DeviceMessagesTest.camera("RINGCAM1", "ria@mail.example");
        VideoCallActivity call = ring(server.getState().addMessage("RINGCAM1", 201, new Date(), null)).get();
        // The header must show the registered camera's name.
        assertEquals("Porch", ((TextView) call.findViewById(R.id.camera_name)).getText().toString());

        call.findViewById(R.id.call_accept).performClick();
        // Waiting until the screen is finishing means the accept handler has run, so the start it
        // recorded can be read from the activity's own shadow.
        idleUntil(call::isFinishing);
        Intent live = shadowOf(call).getNextStartedActivity();
        assertEquals(SinglePreviewActivity.class.getName(), live.getComponent().getClassName());
        // Live view learns the camera and that it was opened from a ring through the "uid" and
        // "isRing" extras; the false default makes a missing extra fail the check.
        assertEquals("RINGCAM1", live.getStringExtra("uid"));
        assertTrue(live.getBooleanExtra("isRing", false));
    }

    @Test
    public void unansweredRingEndsInAMissedCallAndRejectCloses() throws Exception {
        signedIn("roy@mail.example", "secret123");
        DeviceMessagesTest.camera("RINGCAM2", "roy@mail.example");
        ActivityController<VideoCallActivity> controller = ring(server.getState().addMessage("RINGCAM2", 201, new Date(), null));
        VideoCallActivity call = controller.get();
        assertTrue(missedCallTitle(call).endsWith("[Missed call]"));
        // Destroys the first screen before the second ring, so the second check runs on a new
        // activity.
        controller.destroy();

        VideoCallActivity second = ring(server.getState().addMessage("RINGCAM2", 201, new Date(), null)).get();
        second.findViewById(R.id.call_reject).performClick();
        // Reject finishes at once, so no idling is needed before the check.
        assertTrue(second.isFinishing());
    }

    @Test
    public void unansweredRingForACameraRemovedMeanwhileEndsInAMissedCallUnderItsUid() throws Exception {
        signedIn("rex@mail.example", "secret123");
        SHCamera camera = DeviceMessagesTest.camera("RINGCAM4", "rex@mail.example");
        // Unlike ring(), push and build are separate steps here so the camera can be removed
        // between them.
        PushMessagesTest.push(server.getState().addMessage("RINGCAM4", 201, new Date(), null));
        idleUntil(() -> shadowOf((android.app.Application) context()).peekNextStartedActivity() != null);
        // the camera is deleted from the phone before the ring screen comes up
        CameraManager.getInstance().removeCamera(camera);
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class,
                shadowOf((android.app.Application) context()).getNextStartedActivity()).setup().get();
        String title = missedCallTitle(call);
        // With the camera gone, the title begins with the uid and a dash instead of the camera
        // name.
        assertTrue(title.startsWith("RINGCAM4-"));
        assertTrue(title.endsWith("[Missed call]"));
    }

    @Test
    public void callerHeaderNamesAKnownFaceOrAStranger() {
        signedIn("ray@mail.example", "secret123");
        DeviceMessagesTest.camera("RINGCAM3", "ray@mail.example");
        // The server knows face-7 by name for this account; a result of 1 with that id in faceId
        // should turn the header into that name.
        server.getState().addFace("ray@mail.example", "face-7", "Alice");
        JsonObject known = new JsonObject();
        known.addProperty("result", 1);
        JsonArray ids = new JsonArray();
        ids.add("face-7");
        known.add("faceId", ids);
        ActivityController<VideoCallActivity> face = ring(server.getState().addMessage("RINGCAM3", 301, new Date(), known));
        TextView header = face.get().findViewById(R.id.header_name);
        // The name is filled in asynchronously, hence the wait rather than a direct check.
        idleUntil(() -> header.getText().toString().equals("Alice is at the door"));
        face.get().findViewById(R.id.call_reject).performClick();
        // Reject and destroy first, so the next recorded start belongs to the second ring.
        face.destroy();

        JsonObject stranger = new JsonObject();
        stranger.addProperty("result", 0);
        VideoCallActivity unknown = ring(server.getState().addMessage("RINGCAM3", 301, new Date(), stranger)).get();
        // With result 0 and no faceId, the stranger text is already there right after setup, with
        // no wait.
        assertEquals("A stranger is at the door", ((TextView) unknown.findViewById(R.id.header_name)).getText().toString());
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.header_name).getVisibility());
    }

    /** The one task a Timer holds (its queue is a heap whose first element sits at index 1). */
    /** The ring left unanswered: the screen closes and posts the missed-call notification, whose title this returns. */
    private static String missedCallTitle(VideoCallActivity call) throws Exception {
        // The 50 s answer timeout is a java.util.Timer (the wall clock, out of Robolectric's reach):
        // the test runs its pending task now.
        Field field = VideoCallActivity.class.getDeclaredField("timer");
        // The timer field is private, so reflection is the only way to reach the activity's Timer.
        field.setAccessible(true);
        Timer timer = (Timer) field.get(call);
        // Runs the timeout task on the test thread now, in place of waiting 50 s for it.
        pendingTask(timer).run();
        // Cancelling keeps the Timer's own thread from firing the task a second time, in this test
        // or a later one.
        timer.cancel();
        idleUntil(call::isFinishing);
        // The last entry of the notification list is the one just posted by the timeout.
        Notification missed = PushMessagesTest.notifications().get(PushMessagesTest.notifications().size() - 1);
        return missed.extras.getString(Notification.EXTRA_TITLE);
    }

    private static TimerTask pendingTask(Timer timer) throws Exception {
        // Fetches the JDK's Unsafe instance through its private static field, then reads
        // Timer.queue and that queue's task array by field offset instead of through Field.get.
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        Object queue = unsafe.getObject(timer, unsafe.objectFieldOffset(Timer.class.getDeclaredField("queue")));
        Object[] tasks = (Object[]) unsafe.getObject(queue, unsafe.objectFieldOffset(queue.getClass().getDeclaredField("queue")));
        // With only the answer timeout scheduled, slot 1 holds it; with nothing scheduled the slot
        // is null and the caller's run() throws.
        return (TimerTask) tasks[1];
    }
}
