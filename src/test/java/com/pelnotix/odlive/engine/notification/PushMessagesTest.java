/*
 * Tests how pushes become notifications, flags and screen starts. push hands a message to the
 * Firebase messaging service in the way the push service would. process feeds JSON straight to
 * ProcessMessageTool. notifications reads what was posted, and sendTap fires a notification's
 * content intent and runs the main looper. Before each test, noScreens empties MActivityManager's
 * activity stack, so no screen of an earlier test is current. The tests cover a PIR push through
 * to the camera's messages, the outcome of each message type, and a stale ring tapped while the
 * app is in the background.
 */
package com.pelnotix.odlive.engine.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.evsalor.basecomponent.activitymanager.MActivityManager;
import com.evsalor.baseutil.push.PushMessage;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.config.CameraPreferences;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;
import com.evsalor.smarthome.engine.messagecenter.MessageObserverManager;
import com.google.gson.JsonObject;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.LaunchActivity;
import com.pelnotix.odlive.activity.MultiPreivewActivity;
import com.pelnotix.odlive.adapter.MultiCameraListAdapter;
import com.pelnotix.odlive.devicemassagecenter.DeviceMessageListActivity;
import com.pelnotix.odlive.devicemassagecenter.DeviceMessagesTest;
import com.pelnotix.odlive.engine.notification.GCMNotification.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.account.ServerState;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessagesTest extends AppTest {

    @Before
    public void phoneShowsNoScreens() {
        noScreens();
    }

    /** The app's screens of earlier tests are gone. */
    public static void noScreens() {
        // Removes the current activity again and again until the manager reports none.
        while (MActivityManager.getInstance().getCurActivity() != null) {
            MActivityManager.getInstance().removeActivity(MActivityManager.getInstance().getCurActivity());
        }
    }

    public static List<Notification> notifications() {
        // Every notification recorded by the shadow NotificationManager, in the order it keeps
        // them.
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The push as the push service hands it to the app: the service started with the message as "alert". */
    public static void push(String json) {
        // The message JSON travels under the alert extra with the MESSAGING_EVENT action; from
        // names a sender.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("alert", json).putExtra("from", "sender");
        // A new service is built and started once for each push.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pirPushNotifiesFlagsTheRowAndTapOpensTheCameraMessages() {
        signedIn("pia@mail.example", "secret123");
        // the sign-in gave the server the phone's push token
        ServerState.User user = server.getState().users.get("pia@mail.example");
        // The sign-in sends the client info to the server asynchronously, so the test waits until
        // it arrives.
        idleUntil(() -> user.clientInfo != null);
        assertEquals(JPushInterface.getRegistrationID(context()), user.clientInfo.get("push_token").getAsString());
        // The token must also be non-empty, so the equality above compares a real value.
        assertFalse(JPushInterface.getRegistrationID(context()).isEmpty());

        SHCamera camera = DeviceMessagesTest.camera("PUSHCAM1", "pia@mail.example");
        // addMessage returns the message as a JSON string, which is pushed unchanged.
        push(server.getState().addMessage("PUSHCAM1", 100, new Date(), null));
        idleUntil(() -> notifications().size() == 1);

        Notification notification = notifications().get(0);
        assertEquals("subscribe", notification.getChannelId());
        // The title starts with the camera's name, Porch as set by DeviceMessagesTest.camera,
        // followed by a hyphen.
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).startsWith("Porch-"));
        // A fresh camera list row for this camera must show the new-message badge.
        View row = new MultiCameraListAdapter(context(), Collections.singletonList(camera), null)
                .getView(0, null, new FrameLayout(context()));
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_new).getVisibility());

        sendTap(notification);
        ShadowApplication app = shadowOf((android.app.Application) context());
        // The tap starts two activities in order: the message list for PUSHCAM1 and then
        // MultiPreivewActivity.
        Intent messages = app.getNextStartedActivity();
        assertEquals(DeviceMessageListActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("PUSHCAM1", messages.getStringExtra("uid"));
        assertEquals(MultiPreivewActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // a second camera's push: each notification still opens its own camera
        DeviceMessagesTest.camera("PUSHCAM4", "pia@mail.example");
        push(server.getState().addMessage("PUSHCAM4", 100, new Date(), null));
        idleUntil(() -> notifications().size() == 2);
        // The order of getAllNotifications is not assumed; the second notification is whichever
        // one is not the first by identity.
        Notification second = notifications().get(0) == notification ? notifications().get(1) : notifications().get(0);
        sendTap(notification);
        assertEquals("PUSHCAM1", app.getNextStartedActivity().getStringExtra("uid"));
        // Discards the MultiPreivewActivity start that follows each message list start.
        app.getNextStartedActivity();
        sendTap(second);
        assertEquals("PUSHCAM4", app.getNextStartedActivity().getStringExtra("uid"));
    }

    /** A tap on the notification: its broadcast reaches NotificationReceiver as the manifest declares it. */
    static void sendTap(Notification notification) {
        try {
            notification.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            // A cancelled PendingIntent fails the test, with the cause kept.
            throw new AssertionError(e);
        }
        // The tap's broadcast and the activity starts it leads to run on the main looper.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachMessageTypeHasItsOwnOutcome() {
        signedIn("rex@mail.example", "secret123");
        SHCamera camera = DeviceMessagesTest.camera("PUSHCAM2", "rex@mail.example");
        // Admin rights are needed for the Wi-Fi configured message (303) to post a notification.
        camera.setAdmin(true);
        List<Object> seen = new ArrayList<>();
        for (int type : new int[]{302, 303, 1201, 1205}) {
            // Each observer records type:msg when its data is a PushMessage and otherwise the data
            // as a string, so null data gives 302:null.
            MessageObserverManager.getInstance().addMsgObserver(type, (o, data) -> seen.add(type + ":" + (data instanceof PushMessage ? "msg" : data)));
        }
        // The push-test count is read first, because earlier runs may have raised it; the check
        // below expects exactly one more.
        int tests = CameraPreferences.readIntDataByName(context(), "pushTest");

        process(100, "PUSHCAM2", null);          // PIR: "<name>-<time>-PIR"
        process(103, "PUSHCAM2", null);          // SD card full
        process(108, "PUSHCAM2", null);          // upgrade done: status 4, no new version
        process(106, "PUSHCAM2", null);          // upgrading: status only
        process(204, "PUSHCAM2", null);          // push test: counted only
        process(302, "PUSHCAM2", null);          // observers only
        process(303, "PUSHCAM2", null);          // Wi-Fi configured: notification for the admin, observers
        process(1201, null, null);               // account message: notification and observers
        process(1205, null, null);               // account message: observers only
        process(999, "PUSHCAM2", "Hello");       // unknown type: a tip with its text
        process(100, "NOSUCHCAM", null);         // unknown camera: dropped

        List<String> titles = new ArrayList<>();
        for (Notification n : notifications()) {
            // The greedy match drops everything between Porch- and the last hyphen:
            // Porch-<time>-PIR becomes Porch-PIR.
            titles.add(n.extras.getString(Notification.EXTRA_TITLE).replaceAll("^Porch-.*-", "Porch-"));
        }
        // Six notifications come from 100, 103, 108, 303, 1201 and 999; the account message from
        // 1201 has no camera, so it is not among the Porch- titles checked next.
        assertEquals(titles.toString(), 6, titles.size());
        assertTrue(titles.containsAll(List.of("Porch-PIR", "Porch-Full SD card!", "Porch-Upgrade Succeed!",
                "Porch-Config WiFi Successful!", "Porch-Tips")));
        // 106 is processed after 108, so the status read here is the 3 that 106 leaves, not the 4
        // that 108 set.
        assertEquals(3, camera.getCameraVersion().getUpgradeStatus());
        assertEquals(tests + 1, CameraPreferences.readIntDataByName(context(), "pushTest"));
        // Only the four observed types report, in the order processed; 303 passes 0, and the two
        // account messages pass the PushMessage itself.
        assertEquals(List.of("302:null", "303:0", "1201:msg", "1205:msg"), seen);
        assertTrue(MessageCenterManager.getInstance(context()).getMessageCenter("PUSHCAM2").isHasNewDeviceMsg());
    }

    private static void process(int type, String devID, String param) {
        JsonObject json = new JsonObject();
        json.addProperty("msgType", type);
        json.addProperty("devID", devID);
        json.addProperty("msgParam", param);
        // The time is written as local now, so every message counts as fresh.
        json.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        ProcessMessageTool.processMessage(json.toString(), context());
    }

    @Test
    public void staleRingIsANotificationAndATapInTheBackgroundStartsTheApp() {
        signedIn("sam@mail.example", "secret123");
        DeviceMessagesTest.camera("PUSHCAM3", "sam@mail.example");
        // A ring (201) five minutes old: 5 * 60000 = 300000 ms before now.
        String stale = server.getState().addMessage("PUSHCAM3", 201, new Date(System.currentTimeMillis() - 5 * 60000), null);
        ProcessMessageTool.processMessage(stale, context());
        assertEquals(1, notifications().size());
        // A ring this old is posted as a notification whose title ends in -Ring notify!
        assertTrue(notifications().get(0).extras.getString(Notification.EXTRA_TITLE).endsWith("-Ring notify!"));

        // The app's own process is reported with cached importance, so the tap's handling finds
        // the app in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        sendTap(notifications().get(0));
        Intent launch = shadowOf((android.app.Application) context()).getNextStartedActivity();
        // From the background, the tap starts LaunchActivity and passes it the PushMessage under
        // notify_pushmessage, whose devID must name the camera.
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("PUSHCAM3", ((PushMessage) launch.getSerializableExtra("notify_pushmessage")).devID);
    }
}
