/*
 * Drives the camera list activity under Robolectric for a signed-in user, for a stored session and
 * for no session. Each test first fixes the active network through the ConnectivityManager shadow
 * and signs a user in through the AppTest helpers. It then builds the list by class name and polls
 * with idleUntil until the asynchronous account and UI work shows its result. nextScreen drains
 * the shadow's queue of started intents, so each call consumes both what it skips and what it
 * returns.
 */
package com.pelnotix.odlive.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.evsalor.account.AccountManager;
import com.evsalor.account.info.AccountActivity;
import com.pelnotix.odlive.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera list (the home that sign-in lands on): empty state, drawer, network banner and the
 * stored session, against the account server stand-in.
 */
public class CameraListTest extends AppTest {

    @Before
    public void onWifi() {
        // Runs before every test, so the list starts on a connected Wi-Fi network and its network
        // banner stays hidden unless a test replaces the active network.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void newUserSeesEmptyListWithAddButtonAndNickname() {
        signedIn("hal@mail.example", "secret123");
        Activity list = openList();
        idleUntil(() -> list.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.cam_previwe_listview).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.networt_abnormal).getVisibility());
        // The expected nickname is the part of the address before the @, since signedIn is given
        // no other name for this user.
        idleUntil(() -> "hal".equals(text(list, R.id.account_name_txv)));

        list.findViewById(R.id.layout_none_add).performClick();
        assertEquals("com.pelnotix.odlive.activity.SetupGuideActivity", nextScreen(list));
    }

    @Test
    public void drawerOpensAccountAndAboutAndShowsTheNewNickname() {
        signedIn("ida@mail.example", "secret123");
        Activity list = openList();
        NavigationView drawer = list.findViewById(R.id.nv_menu_left);
        // The cameras entry must be the first drawer item.
        assertEquals(R.id.nav_cameras, drawer.getMenu().getItem(0).getItemId());

        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals(AboutActivity.class.getName(), nextScreen(list));
        drawer.getMenu().performIdentifierAction(R.id.nav_account, 0);
        // peek leaves the intent queued, so nextScreen below can still consume it. The same intent
        // is kept to start AccountActivity and later to return its result to the list.
        Intent toAccount = shadowOf(list).peekNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), nextScreen(list));

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, toAccount).setup().get();
        account.findViewById(com.evsalor.account.R.id.nickname_layout).performClick();
        // The nickname dialog is read through the app's own ids for its text field and submit
        // button.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.new_password_edt)).setText("Ida B");
        dialog.findViewById(R.id.submit_txv).performClick();
        // Waits until the server's user record and the account screen's label both hold the new
        // name.
        idleUntil(() -> "Ida B".equals(server.getState().users.get("ida@mail.example").name)
                && "Ida B".equals(text(account, com.evsalor.account.R.id.nicknameTxv)));
        account.findViewById(R.id.back_btn).performClick();
        // Hands the account screen's result code and intent back to the list as the result of the
        // request made with toAccount; the list's label is then expected to show the new name.
        shadowOf(list).receiveResult(toAccount, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        idleUntil(() -> "Ida B".equals(text(list, R.id.account_name_txv)));
    }

    @Test
    public void offlineShowsTheNetworkBanner() {
        signedIn("jon@mail.example", "secret123");
        // Clearing the active network before openList means the list is created while already
        // offline.
        network(null);
        Activity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.networt_abnormal).getVisibility());
    }

    @Test
    public void storedSessionOpensTheListWithoutSigningIn() {
        server.getState().addUser("kim@mail.example", "kim", "secret123");
        // An earlier run of the app signed in and kept its session.
        Context earlierRun = new ContextWrapper(context()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        // await turns the callback into a result; a null error means the sign-in succeeded.
        assertTrue(await(callback -> AccountManager.getInstance(earlierRun).signIn("kim@mail.example", "secret123", callback)).error == null);

        Activity list = openList();
        idleUntil(() -> AccountManager.getInstance(list).isSignIn() && list.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE);
        // The list must stay open instead of sending the user off to sign in.
        assertTrue(!list.isFinishing());
    }

    @Test
    public void withoutSessionTheListGoesToAccountHome() {
        Activity list = openList();
        // With no signed-in user, the list finishes itself and its next started screen is the
        // account home.
        idleUntil(list::isFinishing);
        assertEquals(com.evsalor.account.AccountHomeActivity.class.getName(), nextScreen(list));
    }

    /** The camera list, named as LoginActivity names it. */
    private static Activity openList() {
        try {
            // Loads the activity class by name. asSubclass throws ClassCastException if the class
            // is not an Activity, and a missing class fails the test as an AssertionError.
            return Robolectric.buildActivity(Class.forName("com.pelnotix.odlive.activity.MultiPreivewActivity").asSubclass(Activity.class)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void network(NetworkInfo active) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo leaves the shadow with no active network.
        shadowOf(cm).setActiveNetworkInfo(active);
    }

    /** The next screen the activity started (permission requests aside). */
    private static String nextScreen(Activity activity) {
        // Each getNextStartedActivity call removes an intent, so intents without a component are
        // dropped for good; the method returns null once the queue runs out.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
