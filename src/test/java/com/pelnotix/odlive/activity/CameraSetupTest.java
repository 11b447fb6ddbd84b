/*
 * Walks the add-camera and change-Wi-Fi flows through the real activities, with SimCameras playing
 * the camera side and the AppTest server holding accounts and devices. Helpers chain the screens
 * together. pickPicture feeds a generated QR PNG to the scanner's album pick, and scanFromAlbum
 * takes the intent the scanner then starts. wifiStep opens the connect guide with the home network
 * typed in, and nameCamera saves the name in the final dialog. Every wait goes through idle, which
 * advances the main looper's clock while real time passes, so delayed posts and background work
 * both progress.
 */
package com.pelnotix.odlive.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evsalor.account.AccountManager;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.notification.PushMessagesTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.device.SimCameras;
import support.AppTest;
import support.BoundCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a camera: its QR picture picked from the album, the Wi-Fi, QR-code or AP-mode setup,
 * naming it; changing a bound camera's Wi-Fi from its row; and a QR picture that is not a camera's.
 */
public class CameraSetupTest extends AppTest {
    /**
     * Camera UID shared by every test. The simulated camera, the server's device record and the
     * app's camera list are all looked up by it.
     */
    private static final String UID = "SIMUID00000000000001";

    @Before
    public void user() {
        // CameraManager is a process-wide singleton and the server's device map is emptied as
        // well, so no device bound by an earlier test is present.
        CameraManager.getInstance().clear();
        server.getState().devices.clear();
        signedIn("ann@example.com", "secret12");
        // Camera and location permissions are granted on the application shadow before any screen
        // is built.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void addsCameraThroughQrCodeSetup() throws Exception {
        SimCameras.Cam cam = SimCameras.add(UID, "1234");
        // The simulated camera starts offline, as a camera waiting to be set up.
        cam.online = false;
        SimCameras.waitForSetup(UID);
        Activity connect = wifiStep(scanFromAlbum(SimCameras.qrString(UID)));

        connect.findViewById(R.id.qrcode_setup_btn).performClick();
        // The QR image view only exists once the QR-code setup screen has been inflated, so the
        // test waits for it.
        idle(() -> connect.findViewById(R.id.qrcode_imv) != null);
        Bitmap qr = ((BitmapDrawable) ((ImageView) connect.findViewById(R.id.qrcode_imv)).getDrawable()).getBitmap();
        // Decodes the bitmap the screen shows and gives its text to the simulated camera, as if
        // the camera had read it.
        SimCameras.readSetupQr(decode(qr));
        connect.findViewById(R.id.next_btn).performClick();

        nameCamera(connect, "Porch");
        // The SSID typed in wifiStep reached the camera through that code.
        assertEquals("HomeNet", cam.wifiSsid);
        assertBound("Porch");
    }

    @Test
    public void addsCameraThroughApMode() {
        SimCameras.add(UID, "1234").online = false;
        Activity connect = wifiStep(scanFromAlbum(SimCameras.qrString(UID)));

        connect.findViewById(R.id.apmode_setup_btn).performClick();
        // Waits until the AP-mode button is gone from the screen, which marks that the guide has
        // moved on.
        idle(() -> connect.findViewById(R.id.apmode_setup_btn) == null);
        joinWifi("SH-IPC_5F2A");                  // the phone joins the camera's own network
        idle(() -> SimCameras.get(UID).online     // SmartLink hands the camera the home Wi-Fi
                && shadowOf((Application) context()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        joinWifi("HomeNet");                      // and the phone goes back to it

        nameCamera(connect, "Garden");
        // The password typed in wifiStep must reach the camera through the AP-mode exchange.
        assertEquals("pw-home-1", SimCameras.get(UID).wifiPassword);
        assertBound("Garden");
    }

    @Test
    public void changesWifiOfABoundCameraFromItsRow() throws Exception {
        CameraManager.getInstance().getCameras();   // the list is loaded before the camera joins it
        BoundCamera.add(context(), server, "ann@example.com", UID, "Porch", "1234");
        Activity list = Robolectric.buildActivity(MultiPreivewActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.cam_previwe_listview);
        // The adapter is set and filled asynchronously, and exactly one row, the bound camera, is
        // expected.
        idle(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // getView builds the row outside any layout pass; clicking its Wi-Fi area starts the setup
        // for this camera.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.wifi_layout).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        while (intent.getComponent() == null) {   // permission requests aside
            intent = shadowOf(list).getNextStartedActivity();
        }
        // SetupQRCodeFlag is 0 here for a bound camera, while a new camera scanned from a picture
        // carries 256.
        assertEquals(0, intent.getIntExtra("SetupQRCodeFlag", -1));
        Activity connect = wifiStep(intent);

        connect.findViewById(R.id.qrcode_setup_btn).performClick();
        idle(() -> connect.findViewById(R.id.qrcode_imv) != null);
        Bitmap qr = ((BitmapDrawable) ((ImageView) connect.findViewById(R.id.qrcode_imv)).getDrawable()).getBitmap();
        SimCameras.waitForSetup(UID);             // the camera is put in setup mode and reads the code
        SimCameras.readSetupQr(decode(qr));
        connect.findViewById(R.id.next_btn).performClick();
        // Drains the main looper once, so work posted by the Next tap has run before the push is
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        // Adds a code-303 message for this camera to the server state and delivers it as a push.
        // The screen's finish and the toast are checked only after this delivery.
        PushMessagesTest.push(server.getState().addMessage(UID, 303, new Date(), null));

        idle(connect::isFinishing);
        assertEquals("The camera Porch has joined the new Wi-Fi.", ShadowToast.getTextOfLatestToast());
        assertEquals("HomeNet", SimCameras.get(UID).wifiSsid);
        assertEquals("pw-home-1", SimCameras.get(UID).wifiPassword);
    }

    @Test
    public void wrongQrPictureIsRefused() {
        // Any text that is not a camera's code must bring up the invalid-QR alert and start no
        // screen.
        Activity capture = pickPicture("just some text");
        idle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(context().getString(R.string.text_share_camera_qr_invalid),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(capture).getNextStartedActivity());
    }

    /** From the setup guide to the scanner, picking a picture of a QR code holding text. */
    private static Activity pickPicture(String text) {
        Activity guide = Robolectric.buildActivity(SetupGuideActivity.class).setup().get();
        // Choosing this device type starts the scanner, and that intent is used to build it.
        guide.findViewById(R.id.device_type_v35).performClick();
        Activity capture = Robolectric.buildActivity(CustomCaptureActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        capture.findViewById(R.id.album_txv).performClick();
        // The album tap starts a pick for a result; its intent is needed to deliver the chosen
        // picture back.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // Consumes the next entry in the plain started-intent queue, so later peeks see only
        // starts made after the picture is handled.
        shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers a file URI of the generated PNG as the pick's result, for the scanner to decode
        // like a photo from the album.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture(text))));
        return capture;
    }

    private static Intent scanFromAlbum(String text) {
        Activity capture = pickPicture(text);
        // The scanner starts the next screen asynchronously, so the test waits until one is
        // queued.
        idle(() -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent next = shadowOf(capture).getNextStartedActivity();
        // A picked camera code must lead on with SetupQRCodeFlag 256.
        assertEquals(256, next.getIntExtra("SetupQRCodeFlag", -1));
        return next;
    }

    /** The connect guide with the home Wi-Fi entered. */
    private static Activity wifiStep(Intent intent) {
        Activity connect = Robolectric.buildActivity(ConnectGuideActivity.class, intent).setup().get();
        ((EditText) connect.findViewById(R.id.ssid_edt)).setText("HomeNet");
        ((EditText) connect.findViewById(R.id.password_edt)).setText("pw-home-1");
        return connect;
    }

    private static void nameCamera(Activity connect, String name) {
        // Waits for a dialog that actually has the name field, since other dialogs may appear
        // first.
        idle(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.device_name_edt) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.device_name_edt)).setText(name);
        dialog.findViewById(R.id.save_btn).performClick();
        // Saving the name ends the flow, so the connect guide finishes.
        idle(connect::isFinishing);
    }

    private static void assertBound(String name) {
        JsonObject device = server.getState().devices.get(UID);
        assertEquals(name, device.get("name").getAsString());
        // The device's owner on the server must be the signed-in user's id.
        assertEquals(server.getState().users.get("ann@example.com").id, device.get("ownerid").getAsString());
        // The list shows it after its sync with the server.
        assertEquals(null, await(c -> AccountManager.getInstance(context()).getCameraOperator().syncRemoteCameras(c)).error);
        assertEquals(name, CameraManager.getInstance().getCamera(UID).getCamName());
        // The owner sees the camera as admin.
        assertTrue(CameraManager.getInstance().getCamera(UID).isAdmin());
    }

    private static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports SSIDs wrapped in double quotes, so HomeNet is set with its quotes.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Both the per-type and the active network info are set, so either query sees Wi-Fi
        // connected; the broadcast then notifies registered receivers.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A PNG of a QR code holding text. */
    private static File qrPicture(String text) {
        try {
            // Encodes the text as a 100 by 100 bit matrix, then paints set bits black and the rest
            // white into an RGB image of the same size.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 100, 100);
            BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 100; y++) {
                for (int x = 0; x < 100; x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            // A temp file gives the pick result a real file URI, and ImageIO writes the PNG bytes
            // into it.
            File file = File.createTempFile("qrcode", ".png");
            ImageIO.write(image, "png", file);
            return file;
        } catch (Exception e) {
            // Checked encoding and I/O failures become an AssertionError, so the helper needs no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Reads all pixels row by row, using the width as the stride, into the ARGB array the
        // luminance source expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The hybrid binarizer turns luminance into black and white. MultiFormatReader throws
        // NotFoundException when it finds no code, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Like idleUntil, with the main looper's clock running (the setup waits on delayed posts). */
    private static void idle(BooleanSupplier condition) {
        // The deadline is wall-clock time of up to 20 s. Each round moves the looper's clock 200
        // ms and then sleeps 20 ms of real time for background threads, which caps the wait at
        // about 1000 rounds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Rechecks after the loop, so a condition met on the last round still passes and a timeout
        // fails with the message "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
