package support;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.evsalor.account.AccountManager;
import com.evsalor.smarthome.engine.OnCallback;
import com.lannotix.smarthome.am.Api;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.account.AccountServer;
import standin.device.SimCameras;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the account server stand-in runs in-process with Api pointed at it, the
 * phone has an ANDROID_ID, and the device stand-in starts empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static AccountServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccountServer();
        System.setProperty(Api.SERVER_URL_PROPERTY, server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(Api.SERVER_URL_PROPERTY);
    }

    @Before
    public void phone() {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        SimCameras.reset();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user the server holds, signed in on this phone. */
    protected static AccountManager signedIn(String email, String password) {
        server.getState().addUser(email, email.substring(0, email.indexOf('@')), password);
        AccountManager manager = AccountManager.getInstance(context());
        Result result = await(callback -> manager.signIn(email, password, callback));
        assertTrue(String.valueOf(result.error), result.error == null);
        return manager;
    }

    public interface Call {
        void start(OnCallback callback);
    }

    public static class Result implements OnCallback<Object> {
        public volatile boolean done;
        public Object value;
        public String error;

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
    protected static Result await(Call call) {
        Result result = new Result();
        call.start(result);
        idleUntil(() -> result.done);
        return result;
    }

    /** Runs the main looper (and lets worker threads go on) until the condition holds, 10 s at most. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
