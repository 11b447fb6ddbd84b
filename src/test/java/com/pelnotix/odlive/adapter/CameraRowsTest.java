/*
 * Covers a camera that exists only on the server when the app starts: the before hook adds it
 * through the account's camera operator, wipes the local database and the camera manager, then
 * syncs it back from the server. The tests then build a list row whose listener records every
 * callback, send new Wi-Fi settings to the camera, and delete it, checking the manager, the server
 * and the database afterwards.
 */
package com.pelnotix.odlive.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsalor.account.AccountManager;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.shdb.api.CameraDBHelper;
import com.evsalor.smarthome.shdb.model.Camera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.activity.setting.SettingWifiActivity;
import com.pelnotix.odlive.listener.OnMultiPreviewControlListener;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.device.SimCameras;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A camera bound to the account shows in a fresh install's list after the sync, its row's
 * buttons, changing its Wi-Fi and deleting it.
 */
public class CameraRowsTest extends AppTest {
    private static final String UID = "SIMUID00000000000002";
    private AccountManager manager;

    @Before
    public void boundCamera() {
        CameraManager.getInstance().clear();
        // Empties both the local list and the server's devices, so this camera is the only one in
        // both.
        server.getState().devices.clear();
        manager = signedIn("bob@example.com", "secret12");
        SHCamera camera = new SHCamera(context(), UID, "Hall", "1234");
        camera.setAdmin(true);
        // await turns the callback call into a result; a null error means the server accepted the
        // add.
        assertNull(await(c -> manager.getCameraOperator().addCamera(camera, c)).error);
        // A fresh install: nothing in the database yet.
        DataSupport.deleteAll(Camera.class);
        CameraManager.getInstance().clear();
        // The sync must rebuild the camera from the server record alone, including the admin flag
        // the first test checks.
        assertNull(await(c -> manager.getCameraOperator().syncRemoteCameras(c)).error);
    }

    @Test
    public void freshInstallListsTheCameraWithOwnerButtons() {
        SHCamera camera = CameraManager.getInstance().getCamera(UID);
        assertTrue(camera.isAdmin());
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records every listener call as the method name and the uid of its first
        // argument, so an unexpected callback would also show up in calls.
        OnMultiPreviewControlListener listener = (OnMultiPreviewControlListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnMultiPreviewControlListener.class},
                (proxy, method, args) -> calls.add(method.getName() + ":" + ((SHCamera) args[0]).getUid()));
        // Position 0 is the only camera; a bare FrameLayout serves as the parent for inflating the
        // row.
        View row = new MultiCameraListAdapter(context(), CameraManager.getInstance().getCameras(), listener)
                .getView(0, null, new FrameLayout(context()));

        assertEquals("Hall", ((TextView) row.findViewById(R.id.name_txv)).getText().toString());
        assertTrue(row.findViewById(R.id.wifi_imv).isEnabled());
        assertEquals(View.GONE, row.findViewById(R.id.message_new).getVisibility());
        row.findViewById(R.id.wifi_layout).performClick();
        row.findViewById(R.id.delete_layout).performClick();
        // Exactly these two calls in this order: each click reached the listener once and nothing
        // else did.
        assertEquals(List.of("configWiFi:" + UID, "deleteCamera:" + UID), calls);

        // As a non-admin, the rebuilt row disables sharing and makes the Wi-Fi area unclickable.
        camera.setAdmin(false);
        row = new MultiCameraListAdapter(context(), CameraManager.getInstance().getCameras(), listener)
                .getView(0, null, new FrameLayout(context()));
        assertFalse(row.findViewById(R.id.share_imv).isEnabled());
        assertFalse(row.findViewById(R.id.wifi_layout).isClickable());
    }

    @Test
    public void wifiSettingSendsTheNewNetworkToTheCamera() throws Exception {
        // Adds the device with the same password 1234 the camera was created with, so connect
        // succeeds.
        SimCameras.Cam cam = SimCameras.add(UID, "1234");
        assertTrue(CameraManager.getInstance().getCamera(UID).connect(UID));
        Activity activity = Robolectric.buildActivity(SettingWifiActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        ((EditText) activity.findViewById(R.id.ssid_edt)).setText("Upstairs");
        ((EditText) activity.findViewById(R.id.password)).setText("pw-upstairs");
        activity.findViewById(R.id.submit_button).performClick();
        assertNull(ShadowToast.getTextOfLatestToast()); // the screen is not held while the camera answers

        // The result toast appears only after the camera answers, so the test waits for it.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context().getString(R.string.text_wifi_setting_is_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("Upstairs", cam.wifiSsid);
    }

    @Test
    public void deletingLeavesListServerAndDatabase() {
        SHCamera camera = CameraManager.getInstance().getCamera(UID);
        // A single removal must clear all three: the manager's list, the server's devices and the
        // local database.
        assertNull(await(c -> manager.getCameraOperator().removeCamera(camera, c)).error);

        assertNull(CameraManager.getInstance().getCamera(UID));
        assertFalse(server.getState().devices.containsKey(UID));
        assertNull(CameraDBHelper.getCamera(UID));
    }
}
