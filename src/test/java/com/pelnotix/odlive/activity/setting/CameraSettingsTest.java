/*
 * Exercises the camera settings screens against camera CAMSET, checking each change on the
 * SimCameras side of that camera (its props map, file list and password) as well as in the app.
 * The before hook signs in, binds and connects the camera with password 1234, loads its setting
 * data and waits for the SD card status; the after hook exits every camera and clears both
 * managers, so each test starts from an empty app. open() builds SettingActivity and waits for its
 * menu adapter; row() finds a menu row by its title.
 */
package com.pelnotix.odlive.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.google.gson.JsonObject;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.OptionSetting;
import com.pelnotix.odlive.engine.setting.SettingManager;
import com.pelnotix.odlive.ui.customcomponent.CustomSeekBar;
import com.pelnotix.odlive.ui.customcomponent.PayPwdEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.device.SimCameras;
import support.AppTest;
import support.BoundCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Camera settings: rows, a switch, list and slider values, rename, format, password, name presets. */
public class CameraSettingsTest extends AppTest {
    private static final String UID = "CAMSET";
    /**
     * The app's view of the camera; cam is the SimCameras entry for the same uid, where the tests
     * see what actually reached the device.
     */
    private SHCamera camera;
    private SimCameras.Cam cam;

    @Before
    public void connectedCamera() throws Exception {
        signedIn("ann@example.com", "secret12");
        camera = BoundCamera.add(context(), server, "ann@example.com", UID, "Porch", "1234");
        cam = SimCameras.get(UID);
        assertTrue(camera.connect(UID)); // as the live view leaves it when it opens the settings
        // Loading the setting data is asynchronous; the next line waits for a value the camera
        // reports.
        SettingManager.getInstance().getSetting(camera).initSettingData(context());
        // A nonzero SD status means the camera's answers have arrived before any screen is opened.
        idleUntil(() -> camera.getProperties().getSdcardStatus().getValue() != 0);
    }

    @After
    public void exit() {
        // Exits the cameras while the manager still holds them, then clears the manager.
        CameraManager.getInstance().exitAll();
        CameraManager.getInstance().clear();
        SettingManager.getInstance().clear();
    }

    private SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        // The menu adapter is set only once the settings are loaded, so every test that uses rows
        // waits for it.
        idleUntil(() -> ((ListView) activity.findViewById(R.id.setup_menu_listView)).getAdapter() != null);
        return activity;
    }

    /** The row titled with the string, as the list draws it. */
    private static View row(SettingActivity activity, int title) {
        ListView list = activity.findViewById(R.id.setup_menu_listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row each time, not the
            // one on screen; the tests click views on that fresh row.
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.item_text)).getText().toString().equals(activity.getString(title))) {
                return row;
            }
        }
        // A missing title fails the test with the title in the message instead of returning null.
        throw new AssertionError("no row " + activity.getString(title));
    }

    @Test
    public void changesASwitchAListValueAndASliderValueOnTheCamera() {
        SettingActivity activity = open();
        // Key 52999 starts at 1; toggling the timestamp switch is expected to set it to 0, which
        // happens asynchronously, hence the wait.
        assertEquals(1, cam.props.get(52999));
        ((SwitchCompat) row(activity, R.string.customer_timestamp_switcher).findViewById(R.id.switcher)).performClick();
        idleUntil(() -> Integer.valueOf(0).equals(cam.props.get(52999)));

        // Keeps the old photo size so the wait below ends once the device holds any other value.
        Object photoSize = cam.props.get(52992);
        row(activity, R.string.customer_photo_resolution).findViewById(R.id.item_layout).performClick();
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        // Picks item 3 of the size list; the test does not fix which size that is, only that the
        // device and the app's setting property agree afterwards.
        shadowOf(sizes).clickOnItem(3);
        idleUntil(() -> !photoSize.equals(cam.props.get(52992)));
        assertEquals(cam.props.get(52992), SettingManager.getInstance().getSetting(camera).getCameraSettingProperty().getCurImagesize());

        // The brightness slider is opened through OptionSetting directly, not through a menu row.
        OptionSetting.getInstance().showSettingDialog(R.string.brightness, activity, camera);
        AlertDialog slider = ShadowAlertDialog.getLatestAlertDialog();
        ((CustomSeekBar) slider.findViewById(R.id.seekBar)).setCustomProgress(70);
        // Strips every non-digit from the label, so any unit or text around 70 does not affect the
        // check.
        assertEquals("70", ((TextView) slider.findViewById(R.id.value_txv)).getText().toString().replaceAll("\\D", ""));
        // Only the positive button sends the value; the device should then hold 70 under key
        // 65346.
        slider.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> Integer.valueOf(70).equals(cam.props.get(65346)));
    }

    @Test
    public void renamesTheCameraOnTheServer() {
        SettingActivity activity = open();
        row(activity, R.string.text_camera_name).findViewById(R.id.item_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.device_name_edt)).setText("Garage");
        dialog.findViewById(R.id.submit_txv).performClick();
        // Waits on the app's camera name, then checks that the server's device record and
        // CameraManager's copy carry the same new name.
        idleUntil(() -> "Garage".equals(camera.getCamName()));
        JsonObject device = server.getState().devices.get(UID);
        assertEquals("Garage", device.get("name").getAsString());
        assertEquals("Garage", CameraManager.getInstance().getCamera(UID).getCamName());
    }

    @Test
    public void formatsTheSdCard() {
        SettingActivity activity = open();
        // The device must start with files, so an empty list afterwards shows the format reached
        // it.
        assertTrue(cam.files.size() > 0);
        row(activity, R.string.text_format_sd_crad).findViewById(R.id.item_layout).performClick();
        // The format is sent only after the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> cam.files.isEmpty());
        // The success toast comes after the device's answer, so it is waited for separately.
        idleUntil(() -> activity.getString(R.string.text_operation_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoResolutionIsRefusedWhileTheCameraRecords() {
        SettingActivity activity = open();
        // Event 57104 with value 1 is expected to show up as a video recording status of 1, which
        // the next line waits for.
        SimCameras.event(cam, 57104, 1, 0);
        idleUntil(() -> camera.getProperties().getVideoRecordingStatus().getValue() == 1);
        // Resetting first means a null latest dialog afterwards proves no resolution list opened.
        ShadowAlertDialog.reset();
        row(activity, R.string.customer_video_resolution).findViewById(R.id.item_layout).performClick();
        assertEquals(activity.getString(R.string.customer_device_recording_set_video_resolution_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void changesTheCameraPasswordInThreeSteps() {
        SettingPasswordActivity activity = Robolectric.buildActivity(SettingPasswordActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        PayPwdEditText digits = activity.findViewById(R.id.device_password_edt);
        // Steps are current password, new password, new password again; the wrong current password
        // 9999 shows the error text, and the test then enters 1234 as the current password.
        digits.setText("9999");
        assertEquals(activity.getString(R.string.text_password_error), ((TextView) activity.findViewById(R.id.text_error_info)).getText().toString());
        digits.setText("1234");
        digits.setText("5678");
        digits.setText("5678");
        // Both the device's and the app's password must read 5678.
        idleUntil(() -> "5678".equals(cam.password) && "5678".equals(camera.getPassword()));
    }

    @Test
    public void staysOpenWithAnErrorWhenTheCameraDropsOutBeforeThePasswordIsSet() {
        SettingPasswordActivity activity = Robolectric.buildActivity(SettingPasswordActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        PayPwdEditText digits = activity.findViewById(R.id.device_password_edt);
        digits.setText("1234");
        digits.setText("5678");
        camera.exit(); // as the disconnect listener does when the camera drops the connection
        digits.setText("5678");
        TextView error = activity.findViewById(R.id.text_error_info);
        // The failure is shown on the screen, which stays open, and neither side's password
        // changes from 1234.
        idleUntil(() -> activity.getString(R.string.text_operation_failed).equals(error.getText().toString()));
        assertFalse(activity.isFinishing());
        assertEquals("1234", camera.getPassword());
        assertEquals("1234", cam.password);
    }

    @Test
    public void showsTheAlbumRowAgainWhenTheCameraIsConnectedAtALaterResume() throws Exception {
        // Starts disconnected so the album row is hidden on the first show.
        camera.exit();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("uid", UID)).setup();
        SettingActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.device_album_layout).getVisibility());
        controller.pause();
        // Connecting between pause and resume checks that resuming, not only creating, decides
        // whether the album row shows.
        assertTrue(camera.connect(UID));
        controller.resume();
        idleUntil(() -> ((ListView) activity.findViewById(R.id.setup_menu_listView)).getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.device_album_layout).getVisibility());
    }

    @Test
    public void picksAPresetCameraName() {
        SettingCameraNameActivity activity = Robolectric.buildActivity(SettingCameraNameActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        GridView presets = activity.findViewById(R.id.alternate_name_grid_view);
        // Clicks position 2 of the presets; the name field should then hold entry 2 of
        // camera_name_values.
        presets.performItemClick(null, 2, 2);
        assertEquals(activity.getResources().getStringArray(R.array.camera_name_values)[2],
                ((TextView) activity.findViewById(R.id.camera_name_edt)).getText().toString());
        activity.findViewById(R.id.save_layout).performClick();
        idleUntil(() -> activity.getResources().getStringArray(R.array.camera_name_values)[2].equals(camera.getCamName()));
        // Rules out the preset being the old name, in which case the wait above would pass without
        // any rename.
        assertNotEquals("Porch", camera.getCamName());
    }
}
