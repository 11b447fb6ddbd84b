/*
 * Builds each screen with Robolectric, fills its fields by id and clicks its buttons. It then
 * waits with idleUntil for the visible outcome: a toast, a changed label, the screen finishing, or
 * a change in the server's record. Success is checked on both sides, through AccountManager's
 * sign-in state and by reading the server's user records directly. The next screen is read from
 * the intents the activity started, through nextScreen and landsOn. The avatar test follows a
 * picked photo through crop, upload and a download on a later sign-in.
 */
package com.evsalor.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsalor.account.info.AccountActivity;
import com.evsalor.account.info.WechatPublicAccountActivity;
import com.evsalor.account.login.LoginActivity;
import com.evsalor.account.setting.PortraitSettingActivity;
import com.evsalor.account.setting.RecoverPasswordActivity;
import com.evsalor.account.signup.SignUpActivity;
import com.evsalor.baseutil.info.AppInfo;
import com.lannotix.smarthome.SDKInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnotix.odlive.devicemassagecenter.DeviceMessagesTest;
import com.pelnotix.odlive.activity.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import standin.account.AccountServer;
import standin.account.ServerState;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens (sign-up, sign-in, recovery, the account screen and its dialogs, About and
 * the WeChat page) driven as a user would, against the account server stand-in.
 */
public class AccountScreensTest extends AppTest {
    /**
     * Held as a class name string and compared with the started intents; the avatar test loads it
     * with Class.forName to open the list.
     */
    private static final String CAMERA_LIST = "com.pelnotix.odlive.activity.MultiPreivewActivity";

    @Test
    public void signUpWithCodeLandsOnCameraList() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.email, "ann@mail.example");
        signUp.findViewById(R.id.get_verify_code_btn).performClick();
        // Waiting for the server to record a code makes sure the code typed next is the one just
        // issued.
        idleUntil(() -> AccountServer.lastVerifyCode("ann@mail.example") != null);
        type(signUp, R.id.verify_code_edt, AccountServer.lastVerifyCode("ann@mail.example"));
        type(signUp, R.id.password, "secret123");
        type(signUp, R.id.password_again, "secret123");
        signUp.findViewById(R.id.submit_button).performClick();
        // The sign-up screen finishing marks the end of the flow; the sign-in state and the next
        // screen are checked after that.
        idleUntil(signUp::isFinishing);
        assertTrue(AccountManager.getInstance(signUp).isSignIn());
        assertEquals(CAMERA_LIST, nextScreen(signUp));
    }

    @Test
    public void wrongPasswordShowsServerErrorThenRightOneSignsIn() {
        // The user is added directly to the server's state, so this test starts from an existing
        // account rather than a sign-up.
        server.getState().addUser("bob@mail.example", "bob", "secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "bob@mail.example");
        type(login, R.id.password, "wrong1234");
        login.findViewById(R.id.email_sign_in_button).performClick();
        String error = login.getString(R.string.http_error_code_40002);
        // The rejection shows up as a toast with the localized message for that error code.
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountManager.getInstance(login).isSignIn());

        // The same screen is reused; only the password field is retyped before the second attempt.
        type(login, R.id.password, "secret123");
        login.findViewById(R.id.email_sign_in_button).performClick();
        idleUntil(login::isFinishing);
        assertTrue(AccountManager.getInstance(login).isSignIn());
        assertEquals(CAMERA_LIST, nextScreen(login));
    }

    @Test
    public void recoverPasswordThenSignedInWithTheNewOne() {
        ServerState.User user = server.getState().addUser("cy@mail.example", "cy", "forgotten1");
        RecoverPasswordActivity recover = Robolectric.buildActivity(RecoverPasswordActivity.class).setup().get();
        type(recover, R.id.email, "cy@mail.example");
        recover.findViewById(R.id.get_verify_code_btn).performClick();
        idleUntil(() -> AccountServer.lastVerifyCode("cy@mail.example") != null);
        type(recover, R.id.verify_code_edt, AccountServer.lastVerifyCode("cy@mail.example"));
        type(recover, R.id.password, "newpass123");
        type(recover, R.id.password_again, "newpass123");
        recover.findViewById(R.id.submit_button).performClick();
        // landsOn waits for the next started screen, so the camera list opening marks the end of
        // recovery before the server record is read.
        assertEquals(CAMERA_LIST, landsOn(recover));
        assertEquals("newpass123", user.password);
        assertTrue(AccountManager.getInstance(recover).isSignIn());
    }

    @Test
    public void changeNicknameAndPasswordOnAccountScreen() {
        signedIn("dan@mail.example", "secret123");
        ServerState.User user = server.getState().users.get("dan@mail.example");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView nickname = account.findViewById(R.id.nicknameTxv);
        assertEquals("dan", nickname.getText().toString());

        account.findViewById(R.id.nickname_layout).performClick();
        // The nickname dialog's input field carries the id new_password_edt, which is how it is
        // found here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_password_edt)).setText("Danny");
        dialog.findViewById(R.id.submit_txv).performClick();
        idleUntil(() -> "Danny".equals(nickname.getText().toString()));
        // Once the label shows the new name, the server's record is expected to hold it as well.
        assertEquals("Danny", user.name);

        account.findViewById(R.id.password_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_password_edt)).setText("secret123");
        ((EditText) dialog.findViewById(R.id.new_password_edt)).setText("better1234");
        ((EditText) dialog.findViewById(R.id.again_password_edt)).setText("better1234");
        dialog.findViewById(R.id.submit_txv).performClick();
        // The password change has no visible outcome here, so the wait is on the server's stored
        // password itself.
        idleUntil(() -> "better1234".equals(user.password));
    }

    @Test
    public void pickedPhotoBecomesTheAvatarOnTheServerAndShowsAgain() throws Exception {
        DeviceMessagesTest.imageLoader();   // as the camera list, which opens this screen, sets it up
        signedIn("eve@mail.example", "secret123");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.avatar_layout).performClick();
        // The intent the account screen started is reused to build the portrait screen and later
        // to return its result, so both sides see the same request and extras.
        Intent toPortrait = shadowOf(account).getNextStartedActivity();
        assertEquals(PortraitSettingActivity.class.getName(), toPortrait.getComponent().getClassName());

        PortraitSettingActivity portrait = Robolectric.buildActivity(PortraitSettingActivity.class, toPortrait).setup().get();
        // The portrait screen asks for a picture straight away with a pick intent.
        Intent pick = shadowOf(portrait).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(portrait.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo(1200, 900).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file comes back as a file Uri, as a gallery result would.
        shadowOf(portrait).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Activity.RESULT_OK, shadowOf(portrait).getResultCode());
        Intent cropped = shadowOf(portrait).getResultIntent();
        assertTrue(new File(cropped.getStringExtra("cropped image path")).exists());

        // Passing the crop result to the account screen as the answer to its portrait request is
        // what starts the upload.
        shadowOf(account).receiveResult(toPortrait, Activity.RESULT_OK, cropped);
        ServerState.User user = server.getState().users.get("eve@mail.example");
        idleUntil(() -> user.portrait != null && user.portrait.length > 0);
        // The source is 1200 by 900 pixels of noise, yet the stored picture must fit in 60 KiB
        // (61440 bytes), so the app has to shrink or compress it before upload.
        assertTrue(user.portrait.length <= 60 * 1024);
        idleUntil(() -> AccountManager.getInstance(account).getAccountOperate().getPortraitUrl() != null);

        // reopened, and on a fresh install signed in as the same user: the picture comes from the server
        assertShowsThePhoto(Robolectric.buildActivity(AccountActivity.class).setup().get().findViewById(R.id.user_avatar_imv));
        // With both image caches cleared and a fresh sign-in, the pictures checked below can only
        // come from the server's copy.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        assertTrue(await(callback -> AccountManager.getInstance(context()).signIn("eve@mail.example", "secret123", callback)).error == null);
        // The camera list is built by reflection from its name, and its header must show the same
        // photo.
        Activity list = Robolectric.buildActivity(Class.forName(CAMERA_LIST).asSubclass(Activity.class)).setup().get();
        assertShowsThePhoto(list.findViewById(R.id.header_imv));
        assertShowsThePhoto(Robolectric.buildActivity(AccountActivity.class).setup().get().findViewById(R.id.user_avatar_imv));
    }

    /** A detailed picture: teal (not the default portrait's red) with noise in every pixel. */
    private static Bitmap photo(int width, int height) {
        // A fixed seed gives the same pixels on every run: red stays in 0 to 59, green in 150 to
        // 209 and blue in 196 to 255.
        Random random = new Random(7);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(random.nextInt(60), 150 + random.nextInt(60), 196 + random.nextInt(60));
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static void assertShowsThePhoto(ImageView avatar) {
        idleUntil(() -> {
            Drawable shown = avatar.getDrawable();
            // Loading is asynchronous, so anything other than a bitmap drawable keeps the wait
            // going.
            if (!(shown instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
            int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            // The thresholds leave room for scaling and compression: the photo's centre has green
            // of at least 150 and red of at most 59, while a red picture fails the red check.
            return Color.green(centre) > 130 && Color.red(centre) < 100;
        });
    }

    @Test
    public void wakeUpSwitchIsStoredOnTheServer() {
        signedIn("fay@mail.example", "secret123");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ServerState.User user = server.getState().users.get("fay@mail.example");
        // With nothing stored, the screen stores the default (off).
        idleUntil(() -> user.extensions != null);
        android.widget.Switch wakeup = account.findViewById(R.id.wakeup_switch);
        assertFalse(wakeup.isChecked());

        wakeup.performClick();
        // The switch is saved as a JSON field inside the user's extensions string; turning it on
        // stores 1 and reveals the warning text.
        idleUntil(() -> user.extensions.contains("\"bgWakeup\":1"));
        idleUntil(() -> account.findViewById(R.id.wakeup_warning_txv).isShown());
    }

    @Test
    public void signOutReturnsToAccountHome() {
        signedIn("gus@mail.example", "secret123");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.exit_account_btn).performClick();
        // The sign-out asks for confirmation in an alert dialog, and its positive button confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(account::isFinishing);
        assertFalse(AccountManager.getInstance(account).isSignIn());
        // After sign-out the next screen is the account home.
        assertEquals(AccountHomeActivity.class.getName(), nextScreen(account));
    }

    @Test
    public void aboutShowsAppAndSdkVersions() {
        // The About screen shows AppInfo.SDK_VERSION, so it is filled from the SDK before the
        // screen is built.
        AppInfo.SDK_VERSION = SDKInfo.getInstance().getSDKVersion();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("App version: 1.0.0", text(about, R.id.app_version_info));
        assertEquals("SDK version: " + AppInfo.SDK_VERSION, text(about, R.id.sdk_version_info));
        // Also checked so that the SDK label comparison cannot pass on a missing version.
        assertFalse(AppInfo.SDK_VERSION.isEmpty());
    }

    @Test
    public void wechatPageSavesTheQrCodeAndOpensWechat() {
        WechatPublicAccountActivity wechat = Robolectric.buildActivity(WechatPublicAccountActivity.class).setup().get();
        wechat.findViewById(R.id.save_qr_code_btn).performClick();
        // The save writes into a DCIM subfolder of external storage; exactly one file there shows
        // that a single image was saved.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/ODLive").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);

        wechat.findViewById(R.id.goto_wechat_btn).performClick();
        Intent open = shadowOf(wechat).getNextStartedActivity();
        assertEquals("com.tencent.mm", open.getComponent().getPackageName());
    }

    /** The next screen the activity started (permission requests aside). */
    private static String nextScreen(Activity activity) {
        // Drains the started intents in order and skips those without a component, which are not
        // screens. Each call consumes what it reads, so later calls only see newer intents.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }

    /** Waits for the activity to start its next screen. */
    private static String landsOn(Activity activity) {
        // A one-element array lets the lambda keep the result, and the || stops once it is found,
        // so no further intents are consumed.
        String[] screen = new String[1];
        idleUntil(() -> screen[0] != null || (screen[0] = nextScreen(activity)) != null);
        return screen[0];
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
