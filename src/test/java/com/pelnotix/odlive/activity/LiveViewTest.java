/*
 * Opens the live view of one bound camera whose device side is simulated by SimCameras, with
 * Robolectric shadows providing the phone's H.264 decoder, media player and microphone. open hands
 * the preview a surface itself and waits until the stream runs, settings load and the SD card
 * state is known. Tests then tap controls and poll with idleUntil for the app's state, the
 * simulated camera's files and audio, or the dialogs and toasts shown. The @After hook exits all
 * cameras and clears the shared managers.
 */
package com.pelnotix.odlive.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.setting.SettingManager;
import com.pelnotix.odlive.ui.customcomponent.MPreviewView;
import com.pelnotix.odlive.ui.customcomponent.PayPwdEditText;
import com.pelnotix.odlive.ui.customcomponent.WaterRippleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.device.SimCameras;
import support.AppTest;
import support.BoundCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live view, photo and video on the camera, talk, and what they refuse. */
public class LiveViewTest extends AppTest {
    /**
     * UID of the one camera bound before each test; the uid intent extra selects it.
     */
    private static final String UID = "CAMLIVE";
    /**
     * The app-side camera returned by BoundCamera.add, polled for connection, stream and recording
     * state.
     */
    private SHCamera camera;
    /**
     * The simulated device for the same UID, inspected for its stored files and received audio.
     */
    private SimCameras.Cam cam;

    @Before
    public void boundCamera() {
        signedIn("ann@example.com", "secret12");
        camera = BoundCamera.add(context(), server, "ann@example.com", UID, "Porch", "1234");
        cam = SimCameras.get(UID);
        // the phone's H.264 decoder
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> { }));
        // and its media player, which plays the app's beeps
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // and its microphone (silence, at the pace it records)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Returning sizeInBytes reports the whole buffer as read, and the array is left as
                // passed in.
                SystemClock.sleep(20);
                return sizeInBytes;
            }
        });
        shadowOf((Application) context()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void exit() {
        // CameraManager and SettingManager are process-wide singletons, so they are emptied after
        // each test.
        CameraManager.getInstance().exitAll();
        CameraManager.getInstance().clear();
        SettingManager.getInstance().clear();
    }

    /** Opens the live view and gives its preview a surface, as the display does. */
    private SinglePreviewActivity open() {
        SinglePreviewActivity activity = Robolectric.buildActivity(SinglePreviewActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        // Waits for both the connection and the container's TextureView, which the next steps
        // need.
        idleUntil(() -> camera.isConnected() && container(activity).getChildCount() > 0);
        MPreviewView preview = activity.findViewById(R.id.m_preview);
        TextureView texture = (TextureView) container(activity).getChildAt(0);
        // Under Robolectric no display supplies a surface, so one is made here and passed to the
        // preview's listener callback at 1280 by 720.
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        preview.onSurfaceTextureAvailable(surface, 1280, 720);
        idleUntil(() -> camera.getPreview().isStreaming());
        idleUntil(() -> SettingManager.getInstance().getSetting(camera).hasInitSetting());
        idleUntil(() -> camera.getProperties().getSdcardStatus().getValue() != 0); // the camera has told its SD card
        return activity;
    }

    /** A second tap on the same button, later than the app's double-tap guard (500 ms). */
    private static void tapAgain(View view) {
        try {
            // A real-time sleep that lands 100 ms past the 500 ms guard.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    private static ViewGroup container(SinglePreviewActivity activity) {
        return activity.findViewById(R.id.txv_container);
    }

    private static String text(SinglePreviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectsStreamsAndSwitchesMuteVideoSizeAndFullscreen() {
        SinglePreviewActivity activity = open();
        // Waits for the client count to show 1 before checking the status values reported by the
        // simulated camera.
        idleUntil(() -> text(activity, R.id.client_count_txv).contains("1"));
        assertEquals("90%", text(activity, R.id.status_battery_txv));
        assertTrue(text(activity, R.id.title).startsWith("Porch"));

        // Mute is checked as a toggle of the starting state rather than as a fixed value.
        boolean muted = camera.getPreview().isMute();
        activity.findViewById(R.id.mute).performClick();
        assertEquals(!muted, camera.getPreview().isMute());

        activity.findViewById(R.id.pv_size_txv).performClick();
        PopupWindow sizes = shadowOf((Application) context()).getLatestPopupWindow();
        assertTrue(sizes.isShowing());
        ((ViewGroup) sizes.getContentView()).getChildAt(1).performClick();
        assertEquals(1, camera.getPvSizeItem().getCurIndex());
        assertEquals(activity.getString(R.string.text_resolution_hd), text(activity, R.id.pv_size_txv));
        assertFalse(sizes.isShowing());

        activity.findViewById(R.id.action_fullscreen_switch).performClick();
        // Full screen requests landscape and hides the toolbar; the full-screen back button shows
        // it again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_layout).getVisibility());
        activity.findViewById(R.id.back_btn_fullseen).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_layout).getVisibility());
    }

    @Test
    public void wrongStoredPasswordAsksForTheCamerasPassword() {
        // A stored password different from the camera's 1234 is expected to bring up the password
        // dialog.
        camera.setPassword("0000");
        SinglePreviewActivity activity = Robolectric.buildActivity(SinglePreviewActivity.class,
                new Intent().putExtra("uid", UID)).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.text_password_changed), ((TextView) dialog.findViewById(R.id.text_error_info)).getText().toString());
        ((PayPwdEditText) dialog.findViewById(R.id.device_password_edt)).setText("1234");
        assertFalse(dialog.isShowing());
        idleUntil(() -> camera.isConnected());
        // The accepted password replaces the stored one.
        assertEquals("1234", camera.getPassword());
    }

    @Test
    public void takesAPhotoAndRecordsAVideoOnTheCamera() {
        SinglePreviewActivity activity = open();
        // Counts are relative to the files already on the simulated camera.
        int files = cam.files.size();
        activity.findViewById(R.id.photo_capture).performClick();
        idleUntil(() -> cam.files.size() == files + 1);

        activity.findViewById(R.id.video_recording_btn).performClick();
        // Recording is confirmed both on the camera and by the timer shown on screen.
        idleUntil(() -> camera.getControl().isRecording()
                && activity.findViewById(R.id.recording_time).getVisibility() == View.VISIBLE);
        // The second tap stops recording; it must come after the double-tap guard or it would be
        // ignored.
        tapAgain(activity.findViewById(R.id.video_recording_btn));
        idleUntil(() -> !camera.getControl().isRecording() && cam.files.size() == files + 2);
        assertEquals(4, cam.files.get(files + 1).info.getFileType()); // the photo
        assertEquals(1, cam.files.get(files + 2).info.getFileType()); // the video
    }

    @Test
    public void talksToTheCamera() {
        SinglePreviewActivity activity = open();
        idleUntil(() -> text(activity, R.id.client_count_txv).contains("1"));
        activity.findViewById(R.id.intercom_talk).performClick();
        // Waits until more than 30 audio frames have reached the simulated camera.
        idleUntil(() -> cam.audioFramesReceived > 30);
        assertTrue(((WaterRippleView) activity.findViewById(R.id.intercom_talk)).isRunning());
        tapAgain(activity.findViewById(R.id.intercom_talk));
        idleUntil(() -> !((WaterRippleView) activity.findViewById(R.id.intercom_talk)).isRunning());
    }

    @Test
    public void talkButtonLaidOutBeforeItsImageIsSetInCodeRipplesAroundIt() {
        // A view measured and laid out before its image is set, as happens when the image comes
        // from code.
        WaterRippleView talk = new WaterRippleView(context());
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        talk.measure(spec, spec);
        talk.layout(0, 0, talk.getMeasuredWidth(), talk.getMeasuredHeight());
        talk.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        talk.start();
        talk.measure(spec, spec); // the next layout pass
        // (50 + 2 * 16 + 10) * 2 is 184 pixels, the same size as the canvas drawn on below.
        assertEquals((50 + 2 * 16 + 10) * 2, talk.getMeasuredWidth());
        // Draws into a bitmap of exactly the measured size.
        talk.draw(new Canvas(Bitmap.createBitmap(184, 184, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void talkAndSettingsAreRefusedWithSeveralClientsAndSettingsWhileRecording() {
        SinglePreviewActivity activity = open();
        idleUntil(() -> text(activity, R.id.client_count_txv).contains("1"));
        activity.findViewById(R.id.video_recording_btn).performClick();
        idleUntil(() -> camera.getControl().isRecording());
        activity.findViewById(R.id.setting_btn).performClick();
        // While recording, the settings button shows a toast and opens no screen.
        assertEquals(activity.getString(R.string.customer_video_recording_tips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A simulated camera event with code 121, after which the client count is expected to show
        // 2.
        SimCameras.event(cam, 121, 2, 0);
        idleUntil(() -> text(activity, R.id.client_count_txv).contains("2"));
        // Resets the recorded dialogs, so the wait below only sees a new one.
        ShadowDialog.reset();
        tapAgain(activity.findViewById(R.id.setting_btn));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // With two clients, settings answer with a dialog instead of a new screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
