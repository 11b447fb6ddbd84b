package com.evsalor.account;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.provider.Settings;

import com.evsalor.smarthome.engine.OnCallback;
import com.lannotix.smarthome.am.Api;
import com.lannotix.smarthome.am.entity.Account;
import standin.account.AccountServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {
    private static AccountServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccountServer();
        System.setProperty(Api.SERVER_URL_PROPERTY, server.start(0));
    }

    /** A device has an ANDROID_ID (the account's "ep"); Robolectric leaves it unset. */
    @Before
    public void setDeviceId() {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(Api.SERVER_URL_PROPERTY);
    }

    @Test
    public void signUpWithCodeThenSignedIn() {
        AccountManager manager = AccountManager.getInstance(context());
        assertNull(await(callback -> manager.getVerifyCodeForEmail("ann@mail.example", callback)).error);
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
        assertFalse(restarted.isSignIn());
        assertNull(await(restarted::signIn).error);
        assertEquals("dan@mail.example", restarted.getAccountOperate().getAccount().getEmail());

        await(callback -> restarted.logout(context(), callback));
        assertFalse(restarted.isSignIn());
        assertNotNull(await(AccountManager.getInstance(restartedApp())::signIn).error);
    }

    @Test
    public void storedSignInFailsWhenNobodySignedIn() {
        AccountManager manager = AccountManager.getInstance(context());
        assertNotNull(await(manager::signIn).error);
        assertFalse(manager.isSignIn());
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The same app's storage seen by a new process: a new application context. */
    private static Context restartedApp() {
        return new ContextWrapper(context()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    private static AccountManager signedUp(String email, String password) {
        AccountManager manager = AccountManager.getInstance(context());
        await(callback -> manager.getVerifyCodeForEmail(email, callback));
        await(callback -> manager.signUp(email, password, "user", AccountServer.lastVerifyCode(email), callback));
        return manager;
    }

    private interface Call {
        void start(OnCallback callback);
    }

    private static class Result implements OnCallback<Object> {
        volatile boolean done;
        Object value;
        String error;

        @Override
        public void onSuccess(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(String msg) {
            error = msg;
            done = true;
        }
    }

    /** Runs the call and the main looper until its callback arrives. */
    private static Result await(Call call) {
        Result result = new Result();
        call.start(result);
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no callback", result.done);
        return result;
    }
}
