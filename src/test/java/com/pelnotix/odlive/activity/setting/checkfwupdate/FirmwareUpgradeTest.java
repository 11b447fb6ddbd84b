/*
 * Checks the firmware screen against a server that offers version 1.1.0 while the connected camera
 * reports 1.0.0. checked() opens the screen, presses next to run the check and waits until the
 * camera's version record has a new version and the screen shows it; each test then presses next
 * again to try the upgrade. The refusal test changes battery, SD capacity and client count one at
 * a time and expects a different tip for each.
 */
package com.pelnotix.odlive.activity.setting.checkfwupdate;

import android.content.Intent;
import android.widget.TextView;

import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.device.SimCameras;
import support.AppTest;
import support.BoundCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Firmware check on the server and upgrade on the camera, and what refuses an upgrade. */
public class FirmwareUpgradeTest extends AppTest {
    private SHCamera camera;

    @Before
    public void connectedCamera() throws Exception {
        signedIn("ann@example.com", "secret12");
        camera = BoundCamera.add(context(), server, "ann@example.com", "CAMFW", "Porch", "1234");
        assertTrue(camera.connect("CAMFW"));
        SettingManager.getInstance().getSetting(camera).initSettingData(context());
        // The server's offered version is set before any check runs, so every check sees 1.1.0.
        server.getState().firmwareVersion = "1.1.0";
    }

    @After
    public void exit() {
        CameraManager.getInstance().exitAll();
        CameraManager.getInstance().clear();
        SettingManager.getInstance().clear();
    }

    private CheckFwUpdateActivity checked() {
        CheckFwUpdateActivity activity = Robolectric.buildActivity(CheckFwUpdateActivity.class,
                new Intent().putExtra("uid", "CAMFW")).setup().get();
        idleUntil(() -> activity.findViewById(R.id.next_btn) != null);
        activity.findViewById(R.id.next_btn).performClick();
        // Two waits: the version record must hold a new version, and the label must also show it.
        idleUntil(() -> camera.getCameraVersion().hasNewVersion());
        idleUntil(() -> text(activity, R.id.latest_version_txt).contains("1.1.0"));
        return activity;
    }

    private static String text(CheckFwUpdateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void checksAndUpgradesToTheServersVersion() {
        CheckFwUpdateActivity activity = checked();
        assertTrue(text(activity, R.id.current_version_txt).contains("1.0.0"));

        activity.findViewById(R.id.next_btn).performClick();
        // After the second press the test expects upgrade status 3, and the device's key 65317 to
        // contain the version quoted as "1.1.0".
        idleUntil(() -> camera.getCameraVersion().getUpgradeStatus() == 3);
        assertTrue(SimCameras.get("CAMFW").props.get(65317).toString().contains("\"1.1.0\""));

        // The status is set directly here, so the test does not depend on the device sending that
        // push.
        camera.getCameraVersion().setUpgradeStatus(4); // what the camera's upgrade-succeeded push sets
        // The result view is looked up only after the status change, since it may not exist
        // before.
        idleUntil(() -> activity.findViewById(R.id.result_txt) != null);
        assertEquals(activity.getString(R.string.text_upgrade_success), text(activity, R.id.result_txt));
    }

    @Test
    public void upgradeIsRefusedOnLowBatteryWithoutSdCardAndWithSeveralClients() {
        CheckFwUpdateActivity activity = checked();
        // Battery 30 is expected to trigger the low-power warning; the later 80 is expected to
        // pass that check.
        camera.getProperties().getBatteryLevel().setValue(30);
        activity.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> text(activity, R.id.tips_txt).equals(activity.getString(R.string.text_upgrade_low_power_warning)));

        camera.getProperties().getBatteryLevel().setValue(80);
        // Event 57093 with -2 is expected to make the SD capacity negative, which the next line
        // waits for; it gives the no-card tip.
        SimCameras.event(SimCameras.get("CAMFW"), 57093, -2, 0);
        idleUntil(() -> camera.getSettingPropertys().getSdCapacity() < 0);
        activity.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> text(activity, R.id.tips_txt).equals(activity.getString(R.string.record_no_SD)));

        // A positive capacity pair brings the card back, then event 121 with 2 is expected to show
        // two connected clients.
        SimCameras.event(SimCameras.get("CAMFW"), 57093, 30000, 32768);
        SimCameras.event(SimCameras.get("CAMFW"), 121, 2, 0);
        idleUntil(() -> camera.getProperties().getConnectionClientCount().getValue() == 2);
        activity.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> text(activity, R.id.tips_txt).equals(activity.getString(R.string.multil_client_upgrade_tips)));
        // After all three refusals the upgrade status is still 1, so no upgrade was started.
        assertEquals(1, camera.getCameraVersion().getUpgradeStatus());
    }
}
