package com.evsalor.account.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalor.account.AccountManager;
import com.evsalor.account.R;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.account.ServerState;
import support.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a camera between two accounts: the owner's share QR code and the owner's list of
 * subscribers, against the account server stand-in; ShareAcceptTest accepts a share.
 */
public class SharingTest extends AppTest {

    /**
     * Empties the singleton camera list so cameras from another test do not change list counts or
     * remote-id lookups.
     */
    @Before
    public void noCameras() {
        CameraManager.getInstance().clear();
        CameraManager.getInstance().getCameras();
    }

    /** A camera the signed-in user has bound on the server, and in the app's list. */
    static SHCamera ownCamera(AccountManager owner, String uid, String remoteId, String name) {
        // The server record is keyed by remote id and owned by the manager's current account, so
        // later share requests for this camera come from that account. The local camera is marked
        // admin, which is the owned, not shared, state.
        JsonObject device = new JsonObject();
        device.addProperty("id", remoteId);
        device.addProperty("ownerid", owner.getAccountOperate().getAccount().getId());
        device.addProperty("name", name);
        device.addProperty("time", "2024-05-01T08:00:00.000Z");
        device.addProperty("status", 1);
        server.getState().devices.put(remoteId, device);
        SHCamera camera = new SHCamera(context(), uid, name, "1234");
        camera.setRemoteCamId(remoteId);
        camera.setAdmin(true);
        CameraManager.getInstance().addCamera(camera);
        return camera;
    }

    /** The phone passes to another user: the app's cameras are gone, that user signs in. */
    static void switchTo(AccountManager manager, String email) {
        // Iterates a copy, because removing cameras while iterating the live list would change the
        // list being walked.
        for (SHCamera camera : new ArrayList<>(CameraManager.getInstance().getCameras())) {
            CameraManager.getInstance().removeCamera(camera);
        }
        // The fixed password must match the one the accounts were created with through signedIn,
        // or the sign-in returns an error and the assertion fails.
        assertNull(await(callback -> manager.signIn(email, "secret123", callback)).error);
    }

    /** The owner's share picture, saved by a long press and sent to the friend's album. */
    static File sharePicture(String uid, String remoteId) throws IOException {
        ShareByQrCodeActivity activity = Robolectric.buildActivity(ShareByQrCodeActivity.class,
                new Intent().putExtra("uid", uid)).setup().get();
        ImageView image = activity.findViewById(R.id.shared_url_qrcode);
        // The QR image is drawn only after the share code has been fetched, so the long press
        // waits until the view has a drawable.
        idleUntil(() -> image.getDrawable() != null);
        image.performLongClick();
        // Drops the activities the share screen started, so a caller's later check of started
        // activities does not pick them up.
        shadowOf(activity).clearNextStartedActivities();
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), remoteId + ".jpg");
        album.getParentFile().mkdirs();
        // The long press saves under DCIM/ODLive/<remoteId>; the first file there is copied to
        // Pictures as <remoteId>.jpg, and mkdirs ensures the Pictures folder exists before the
        // copy.
        Files.copy(new File(Environment.getExternalStorageDirectory(), "DCIM/ODLive/" + remoteId).listFiles()[0].toPath(), album.toPath());
        return album;
    }

    /**
     * Reads the picture back as ARGB pixels and runs the ZXing reader on it, returning the encoded
     * text, which is the Gson JSON of a ShareQrCode. It fails if the image holds no readable code.
     */
    static String decode(File picture) throws Exception {
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void ownerSharesByQrCodeSendsAndSavesIt() throws Exception {
        AccountManager owner = signedIn("olga@mail.example", "secret123");
        ownCamera(owner, "UID-S1", "dev-s1", "Porch");
        ShareByQrCodeActivity activity = Robolectric.buildActivity(ShareByQrCodeActivity.class,
                new Intent().putExtra("uid", "UID-S1")).setup().get();
        File cached = new File(activity.getExternalCacheDir(), "ShareQrCode/shareCamera.jpg");
        // Generation is asynchronous, so the test waits for both the cached JPEG and the server's
        // invitation record.
        idleUntil(() -> cached.length() > 0 && !server.getState().invitations.isEmpty());

        ShareQrCode code = new Gson().fromJson(decode(cached), ShareQrCode.class);
        assertEquals("dev-s1", code.getCameraId());
        assertEquals("olga", code.getAccountName());
        // Invitations are keyed as camera id, colon, invitation code, for example "dev-s1:"
        // followed by the code read from the image.
        ServerState.Invitation invitation = server.getState().invitations.get("dev-s1:" + code.getInvitationCode());
        // The deadline is in seconds and the server expiry in milliseconds, so the deadline is
        // scaled by 1000 and compared within one second.
        assertEquals(code.getShareDeadline() * 1000, invitation.expires, 1000);

        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.share_friends_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button starts a chooser, and the real ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The cached image is shared through the app's file provider as a content URI on the
        // external cache path, not as a file path.
        assertEquals("content://com.pelnotix.odlive.fileprovider/external_cache/ShareQrCode/shareCamera.jpg",
                String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        activity.findViewById(R.id.send_email_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_edit_txv)).setText("pete@mail.example");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive handler starts the mail chooser; draining the main looper runs it
        // before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"pete@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.shared_url_qrcode).performLongClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/ODLive/dev-s1").listFiles();
        assertEquals(1, saved.length);
        assertEquals(new Gson().toJson(code), decode(saved[0]));
        // Saving broadcasts a media-scanner request as the application's first broadcast, which
        // makes the saved picture visible to gallery apps.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void ownerSeesWhoHasTheCameraAndCancelsTheShare() {
        AccountManager manager = signedIn("pete@mail.example", "secret123");
        String pete = manager.getAccountOperate().getAccount().getId();
        signedIn("olga@mail.example", "secret123");
        ownCamera(manager, "UID-S2", "dev-s2", "Garden");
        // A server subscription is added directly, so the sharing screen has one subscriber to
        // list for the camera.
        server.getState().subscriptions.add(new ServerState.Subscription("dev-s2", pete, "Olga's garden", "2024-05-02T09:30:00.000Z"));

        MySharingActivity activity = Robolectric.buildActivity(MySharingActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.my_share_camera_list_view);
        // The expandable list loads asynchronously: row 0 is the camera's group row and row 1 is
        // its subscriber, so the test waits for both rows and for the name.
        idleUntil(() -> list.getChildCount() == 2
                && "pete".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.account_name_txv)).getText()));
        assertEquals("Garden", ((TextView) list.getChildAt(0).findViewById(R.id.camera_name_txt)).getText().toString());
        assertEquals("Shared with 1 people", ((TextView) list.getChildAt(0).findViewById(R.id.sharing_count_txt)).getText().toString());

        // Cancelling must remove both the child row and the server subscription.
        list.getChildAt(1).findViewById(R.id.cancel_sharing_txt).performClick();
        idleUntil(() -> list.getChildCount() == 1);
        assertNull(server.getState().subscription("dev-s2", pete));

        // Pete's next sync drops the camera.
        switchTo(manager, "pete@mail.example");
        // The local copy of the shared camera stands for what the subscriber's phone held before
        // the share was cancelled, and the sync must remove it because the server no longer lists
        // the subscription.
        SHCamera shared = new SHCamera(context(), "dev-s2", "Olga's garden", "1234");
        shared.setRemoteCamId("dev-s2");
        CameraManager.getInstance().addCamera(shared);
        assertNull(await(callback -> manager.getCameraOperator().syncRemoteCameras(callback)).error);
        assertNull(CameraManager.getInstance().getCameraByRemoteCamId("dev-s2"));
    }
}
