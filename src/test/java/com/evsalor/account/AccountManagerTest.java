/*
 * Drives AccountManager's public calls end to end, and checks both their callback results and the
 * signed-in state they leave behind. Each call goes through await, which hands the lambda a
 * callback and returns its value or error, so every step finishes before the next one starts.
 * AccountServer.lastVerifyCode supplies the code a user would read from the mail. restartedApp
 * gives a fresh manager over the same stored data.
 */
package com.evsalor.account;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.lannotix.smarthome.am.entity.Account;

import org.junit.Test;

import java.time.Duration;

import standin.account.AccountServer;
import standin.account.ServerState;
import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up, sign-in, password recovery and the stored session, through AccountManager against the
 * account server stand-in.
 */
public class AccountManagerTest extends AppTest {

    @Test
    public void signUpWithCodeThenSignedIn() {
        AccountManager manager = AccountManager.getInstance(context());
        assertNull(await(callback -> manager.getVerifyCodeForEmail("ann@mail.example", callback)).error);
        // A code other than the one the server issued must be refused before the real one is used.
        assertNotNull(await(callback -> manager.signUp("ann@mail.example", "secret123", "ann", "000000", callback)).error);

        String code = AccountServer.lastVerifyCode("ann@mail.example");
        Account account = (Account) await(callback -> manager.signUp("ann@mail.example", "secret123", "ann", code, callback)).value;
        assertEquals("ann@mail.example", account.getEmail());
        assertNull(await(callback -> manager.signIn("ann@mail.example", "secret123", callback)).error);
        assertTrue(manager.isSignIn());
        assertEquals("ann", manager.getAccountOperate().getAccount().getName());
    }

    @Test
    public void wrongPasswordIsRejectedThenRightOneSignsIn() {
        AccountManager manager = signedUp("bob@mail.example", "secret123");
        Result wrong = await(callback -> manager.signIn("bob@mail.example", "nope12345", callback));
        // The failure reaches the caller as the app's own message resource for that server error
        // code, and the manager stays signed out.
        assertEquals(context().getString(R.string.http_error_code_40002), wrong.error);
        assertFalse(manager.isSignIn());

        assertNull(await(callback -> manager.signIn("bob@mail.example", "secret123", callback)).error);
        assertTrue(manager.isSignIn());
    }

    @Test
    public void recoveredPasswordSignsIn() {
        AccountManager manager = signedUp("cat@mail.example", "secret123");
        assertNull(await(callback -> manager.getVerifyCodeForPassword("cat@mail.example", callback)).error);
        String code = AccountServer.lastVerifyCode("cat@mail.example");
        assertNull(await(callback -> manager.changePassword("cat@mail.example", "newpass99", "cat", code, callback)).error);

        assertNotNull(await(callback -> manager.signIn("cat@mail.example", "secret123", callback)).error);
        assertNull(await(callback -> manager.signIn("cat@mail.example", "newpass99", callback)).error);
    }

    @Test
    public void storedSessionSignsInAfterRestartUntilLogout() {
        AccountManager manager = signedUp("dan@mail.example", "secret123");
        assertNull(await(callback -> manager.signIn("dan@mail.example", "secret123", callback)).error);

        AccountManager restarted = AccountManager.getInstance(restartedApp());
        // A manager from a fresh application context starts signed out; the one-argument signIn
        // then restores the session from storage without a password.
        assertFalse(restarted.isSignIn());
        assertNull(await(restarted::signIn).error);
        assertEquals("dan@mail.example", restarted.getAccountOperate().getAccount().getEmail());

        await(callback -> restarted.logout(context(), callback));
        assertFalse(restarted.isSignIn());
        // After logout the stored session is gone, so another fresh manager can no longer sign in
        // from storage.
        assertNotNull(await(AccountManager.getInstance(restartedApp())::signIn).error);
    }

    @Test
    public void logoutAfterTheTokenExpiredLeavesNoStoredSession() {
        AccountManager manager = signedIn("eve@mail.example", "secret123");
        // the phone's clock passes the access token's lifetime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ServerState.TOKEN_LIFETIME_SECONDS));

        // The looper's clock has been moved past the token lifetime, so the token has expired when
        // logout runs; logout must still clear the stored session.
        await(callback -> manager.logout(context(), callback));
        assertNotNull(await(AccountManager.getInstance(restartedApp())::signIn).error);
    }

    @Test
    public void storedSignInFailsWhenNobodySignedIn() {
        AccountManager manager = AccountManager.getInstance(context());
        // With no session ever stored, the stored sign-in fails and the manager stays signed out.
        assertNotNull(await(manager::signIn).error);
        assertFalse(manager.isSignIn());
    }

    /** The same app's storage seen by a new process: a new application context. */
    private static Context restartedApp() {
        return new ContextWrapper(context()) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper itself gives an application context different from the
                // test's, while storage calls still go through ContextWrapper to the same base
                // context.
                return this;
            }
        };
    }

    private static AccountManager signedUp(String email, String password) {
        AccountManager manager = AccountManager.getInstance(context());
        // Results are not checked here, and the account is only created, not signed in.
        await(callback -> manager.getVerifyCodeForEmail(email, callback));
        await(callback -> manager.signUp(email, password, "user", AccountServer.lastVerifyCode(email), callback));
        return manager;
    }
}
