/*
 * Starts LaunchActivity under Robolectric and checks its outcomes: the policy dialog on a first
 * start and its two buttons, the policy link's localised page, a notification tap for a signed-in
 * user, and the settings file. The agreement is kept in the appData preferences, which decide
 * whether a later start shows the dialog. The last test drives ConfigFile directly and reads the
 * written properties file back to see what persisted.
 */
package com.pelnotix.odlive.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsalor.account.AccountHomeActivity;
import com.evsalor.baseutil.info.AppInfo;
import com.evsalor.baseutil.push.PushMessage;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.utils.file.ConfigFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Properties;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the privacy-policy gate, the initialisation and the sign-in check. */
public class LaunchActivityTest extends AppTest {

    @Test
    public void agreeInitialisesAndOpensAccountHomeThenSecondStartSkipsTheDialog() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no stored agreement, the first start shows the policy dialog.
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // What follows the agreement happens asynchronously, so the test waits until an intent is
        // queued.
        idleUntil(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(AccountHomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(context().getSharedPreferences("appData", Context.MODE_PRIVATE).getBoolean("agreeLicenseAgreement", false));
        // Agreeing also runs the initialisation, which fills the SDK version and writes
        // netconfig.properties under ODLiveResoure.
        assertFalse(AppInfo.SDK_VERSION.isEmpty());
        assertTrue(new File(context().getExternalFilesDir(null), "ODLiveResoure/netconfig.properties").exists());

        // Clears the recorded dialogs, so a null latest dialog proves the second start showed
        // none.
        ShadowDialog.reset();
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AccountHomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining finishes the activity without storing the agreement.
        idleUntil(launch::isFinishing);
        assertFalse(context().getSharedPreferences("appData", Context.MODE_PRIVATE).getBoolean("agreeLicenseAgreement", false));
    }

    @Test
    @Config(qualifiers = "zh")
    public void policyLinkOpensThePageInThePhonesLanguage() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.txv_privacy_policy);
        Spanned spanned = (Spanned) text.getText();
        // Clicks the first clickable span in the policy text, as a tap on the link does.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        Intent policy = shadowOf(launch).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.web_view_container)).getChildAt(0);
        // The page loads the zh variant of the bundled policy asset into the WebView held as the
        // container's first child.
        assertEquals("file:///android_asset/odlive-privacy_policy_zh.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void notificationOfACameraNotInTheListOpensThePreviewForASignedInUser() {
        signedIn("liv@mail.example", "secret123");
        context().getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
                .putBoolean("agreeLicenseAgreement", true).putString("agreeLicenseAgreementVersion", "1.3").commit();
        PushMessage push = new PushMessage();
        // A device id that the user's camera list does not contain.
        push.devID = "GONECAM";
        Intent tap = new Intent(context(), LaunchActivity.class).putExtra("notify_pushmessage", push);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, tap).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);   // "device not found"
        // Advances the main looper by 100 ms, so work delayed after showing the dialog can run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MultiPreivewActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedSettingsSurviveLaterSavesAndARestart() throws IOException {
        ConfigFile config = ConfigFile.getInstance();
        config.initCfgInfo(context());
        // Each save writes the properties file at once, as the read-back below shows.
        config.saveConfigProperty(context(), "pushToTalk", "true");
        config.saveConfigProperty(context(), "audioSampleRate", "16000");
        assertEquals("true", netconfig().getProperty("pushToTalk"));

        config.initCfgInfo(context());   // the next start
        // A save after re-initialising must keep the keys saved before the restart, not just the
        // one being written.
        config.saveConfigProperty(context(), "audioSampleRate", "8000");
        assertEquals("true", netconfig().getProperty("pushToTalk"));
        assertEquals("8000", netconfig().getProperty("audioSampleRate"));
    }

    private static Properties netconfig() throws IOException {
        Properties properties = new Properties();
        // Reads the file from disk rather than from ConfigFile's memory; try-with-resources closes
        // the stream.
        try (FileInputStream in = new FileInputStream(new File(context().getExternalFilesDir(null), "ODLiveResoure/netconfig.properties"))) {
            properties.load(in);
        }
        return properties;
    }
}
