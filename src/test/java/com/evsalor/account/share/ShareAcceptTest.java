package com.evsalor.account.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsalor.account.AccountManager;
import com.evsalor.smarthome.engine.camera.CameraManager;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.adapter.MultiCameraListAdapter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.account.ServerState;
import support.AppTest;

import static com.evsalor.account.share.SharingTest.ownCamera;
import static com.evsalor.account.share.SharingTest.sharePicture;
import static com.evsalor.account.share.SharingTest.switchTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accepting a shared camera: a friend scans the owner's share picture, names the camera and
 * gets it as a shared camera; and the codes the scanner and the server refuse.
 */
public class ShareAcceptTest extends AppTest {

    /** The app's screens, named as their callers name them (they join the build with the camera list). */
    private static final String SCREENS = "com.pelnotix.odlive.activity.";

    /**
     * Builds and starts a screen by class name and returns the running activity, so a screen can
     * be reached without a compile-time reference. For example, "CustomCaptureActivity" is loaded
     * as SCREENS plus that name. A missing class becomes an AssertionError, so the test fails
     * instead of each caller declaring the checked exception.
     */
    private static Activity open(String screen, Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(SCREENS + screen).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * CameraManager is a singleton that outlives a single test, so its list is emptied before each
     * test to keep cameras from earlier tests out of list positions and lookups.
     */
    @Before
    public void noCameras() {
        CameraManager.getInstance().clear();
        CameraManager.getInstance().getCameras();
    }

    @Test
    public void friendScansTheSavedPictureNamesTheCameraAndHasItShared() throws Exception {
        AccountManager manager = signedIn("paul@mail.example", "secret123");
        signedIn("olga@mail.example", "secret123");
        // The camera is bound under the account the manager holds after the second sign-in, and
        // the invitation screen later shows that account's name as the sharer.
        ownCamera(manager, "UID-S3", "dev-s3", "Hall");
        File picture = sharePicture("UID-S3", "dev-s3");

        switchTo(manager, "paul@mail.example");
        FragmentActivity capture = (FragmentActivity) open("CustomCaptureActivity", null);
        // The album button must start an ACTION_PICK intent; the test answers it with the saved
        // picture's file URI, as a gallery would.
        capture.findViewById(R.id.album_txv).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked picture is handled after the result arrives, so the test waits until some
        // screen has been started before reading which one it was.
        idleUntil(() -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent accept = shadowOf(capture).getNextStartedActivity();
        assertEquals(SCREENS + "ShareInvitationWithCodeActivity", accept.getComponent().getClassName());

        // The invitation screen is started with the scanner's own intent, so it receives the code
        // exactly as scanned.
        Activity invitation = open("ShareInvitationWithCodeActivity", accept);
        assertEquals("olga", ((TextView) invitation.findViewById(R.id.share_account_name)).getText().toString());
        invitation.findViewById(R.id.accept_invitation_button).performClick();
        // Accepting shows a naming dialog; the text typed here becomes the camera's name once the
        // server's subscription is synced.
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.device_name_edt)).setText("Olga's hall");
        naming.findViewById(R.id.save_btn).performClick();
        idleUntil(invitation::isFinishing);
        assertEquals(SCREENS + "MultiPreivewActivity", shadowOf(invitation).getNextStartedActivity().getComponent().getClassName());

        // The new subscription reaches CameraManager only through this sync; before it, the lookup
        // by remote id has nothing to find.
        assertNull(await(callback -> manager.getCameraOperator().syncRemoteCameras(callback)).error);
        SHCamera shared = CameraManager.getInstance().getCameraByRemoteCamId("dev-s3");
        assertEquals("Olga's hall", shared.getCamName());
        // Position 0 is the shared camera, because the account switch emptied the list. A row for
        // a camera held through a share must have a share area that is not clickable and a
        // disabled wifi icon.
        View row = new MultiCameraListAdapter(context(), CameraManager.getInstance().getCameras(), null)
                .getView(0, null, new FrameLayout(context()));
        assertFalse(row.findViewById(R.id.share_layout).isClickable());
        assertFalse(row.findViewById(R.id.wifi_imv).isEnabled());
    }

    /** A share code is refused when it has expired, when the camera is already in the list or already subscribed. */
    @Test
    public void scannerRefusesExpiredHeldAndSubscribedShareCodes() {
        AccountManager manager = signedIn("paul@mail.example", "secret123");
        String paul = manager.getAccountOperate().getAccount().getId();
        signedIn("olga@mail.example", "secret123");
        ownCamera(manager, "UID-S4", "dev-s4", "Yard");
        switchTo(manager, "paul@mail.example");
        FragmentActivity capture = (FragmentActivity) open("CustomCaptureActivity", null);
        // Deadlines in ShareQrCode are in seconds, so now minus 60 is a minute past (expired) and
        // now plus 600 is ten minutes ahead (still valid).
        long now = System.currentTimeMillis() / 1000;

        assertEquals("This QR code has expired.", scan(capture, new ShareQrCode("dev-s4", "12345678", "olga", now - 60)));
        // With only a server subscription and no local camera, the warning ends in a space with no
        // camera name.
        server.getState().subscriptions.add(new ServerState.Subscription("dev-s4", paul, "Yard", "2024-05-02T09:30:00.000Z"));
        assertEquals("You have already subscribed to this camera ", scan(capture, new ShareQrCode("dev-s4", "12345678", "olga", now + 600)));
        SHCamera held = new SHCamera(context(), "dev-s4", "Olga's yard", "1234");
        held.setRemoteCamId("dev-s4");
        CameraManager.getInstance().addCamera(held);
        // Once a camera with that remote id is in the local list, the same warning carries the
        // local name in brackets.
        assertEquals("You have already subscribed to this camera [Olga's yard]", scan(capture, new ShareQrCode("dev-s4", "12345678", "olga", now + 600)));
        // None of the refused codes may start the invitation screen.
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    /** Scans the code with the camera; the warning it gets is confirmed, which restarts scanning. */
    private static String scan(FragmentActivity capture, ShareQrCode code) {
        // Drives the scanner fragment directly, handing it the code's JSON as a ZXing QR result,
        // the same text the share picture encodes.
        CaptureFragment fragment = (CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        // Clearing old dialogs first lets the wait below see this scan's warning and not the
        // previous one.
        ShadowAlertDialog.reset();
        fragment.handleDecode(new com.google.zxing.Result(new Gson().toJson(code), null, null, BarcodeFormat.QR_CODE), null);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button restarts scanning through queued main-looper work, so the looper is
        // drained before the next scan.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(dialog).getMessage().toString();
    }

    /** The server refuses a code it never issued; the invitation screen stays with the error. */
    @Test
    public void acceptingAnUnknownCodeIsRefused() {
        AccountManager manager = signedIn("paul@mail.example", "secret123");
        signedIn("olga@mail.example", "secret123");
        ownCamera(manager, "UID-S5", "dev-s5", "Shed");
        switchTo(manager, "paul@mail.example");
        // The invitation code "00000000" was never issued, so only the server can reject it; the
        // deadline is valid, so the scanner-side checks would pass.
        String code = new Gson().toJson(new ShareQrCode("dev-s5", "00000000", "olga", System.currentTimeMillis() / 1000 + 600));
        // "shareQrCodeString" is the extra the invitation screen reads its code from.
        Activity invitation = open("ShareInvitationWithCodeActivity", new Intent().putExtra("shareQrCodeString", code));
        invitation.findViewById(R.id.accept_invitation_button).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.device_name_edt)).setText("Shed");
        naming.findViewById(R.id.save_btn).performClick();
        idleUntil(() -> "This share code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        // On rejection the screen must stay open, and the server must hold no subscription for the
        // camera.
        assertTrue(!invitation.isFinishing());
        assertTrue(server.getState().subscriptions.stream().noneMatch(s -> s.deviceId.equals("dev-s5")));
    }
}
