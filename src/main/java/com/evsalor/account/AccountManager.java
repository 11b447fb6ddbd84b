/*
 * Runs account-server calls off the main thread and keeps the operators that belong to the
 * signed-in user. These calls are sign-in, restoring a saved session, sign-up, verification codes,
 * password reset, sign-out and token revocation. Most calls go through run, which checks the
 * network, executes a Task on a new thread and posts the result or a translated error message back
 * through the main-thread handler. A successful sign-in ends in startSession, which installs
 * tokenHelper and the four operators together. logout clears them through endSession, so isSignIn
 * and the getters reflect whichever of the two ran last.
 */
package com.evsalor.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evsalor.baseutil.info.SystemInfo;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.network.NetWorkUtils;
import com.evsalor.baseutil.perference.BasePreferences;
import com.evsalor.smarthome.engine.OnCallback;
import com.lannotix.smarthome.am.AccountClient;
import com.lannotix.smarthome.am.AccountOperate;
import com.lannotix.smarthome.am.CameraOperate;
import com.lannotix.smarthome.am.CameraOperateAsync;
import com.lannotix.smarthome.am.FaceOperate;
import com.lannotix.smarthome.am.RegisterOperate;
import com.lannotix.smarthome.am.TokenHelper;
import com.lannotix.smarthome.am.UserExtensionsOperate;
import com.lannotix.smarthome.am.entity.Account;

import java.io.IOException;

/**
 * The signed-in user's session with the account server, and the operators that act for that user
 * (null until someone signs in). The account that signed in last is kept under "SP_ACCOUNT_ID";
 * its token file lets the next start sign in without credentials. Work runs on its own thread and
 * every callback arrives on the main thread.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    private static final String SP_ACCOUNT_ID = "SP_ACCOUNT_ID";
    /**
     * Replaced whenever getInstance sees a different application context, so the cached manager is
     * bound to the current application.
     */
    private static AccountManager instance;

    private final Context context;
    /**
     * The server operators also receive this handler, so their own callbacks can be posted to the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String clientId;
    private final AccountClient client;
    private final RegisterOperate registerOperate;
    /**
     * The current session's token. logout and removeAccessTokenAsync copy it before starting their
     * threads, so they act on the session that existed when they were called.
     */
    private TokenHelper tokenHelper;
    private IAccountOperator accountOperator;
    private ICameraOperator cameraOperator;
    private IFaceOperator faceOperator;
    private UserExtensionsOperator userExtensionsOperator;

    /**
     * One manager per application: a new application (a restarted process) gets a new one.
     */
    public static synchronized AccountManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The comparison is by identity on the application context, so calls from any activity of
        // the same application return the same manager.
        if (instance == null || instance.context != appContext) {
            instance = new AccountManager(appContext);
        }
        return instance;
    }

    private AccountManager(Context context) {
        this.context = context;
        // The client id and secret come from string resources. Note that the id is passed twice to
        // AccountOperate in startSession.
        clientId = context.getString(R.string.account_client_id);
        String clientSecret = context.getString(R.string.account_client_secret);
        client = new AccountClient(context, clientId, clientSecret, SystemInfo.getDeviceUniqueLabel(context));
        registerOperate = new RegisterOperate(clientId, clientSecret);
    }

    public IAccountOperator getAccountOperate() {
        return accountOperator;
    }

    public ICameraOperator getCameraOperator() {
        return cameraOperator;
    }

    public IFaceOperator getFaceOperator() {
        return faceOperator;
    }

    public UserExtensionsOperator getUserExtensionsOperator() {
        return userExtensionsOperator;
    }

    public boolean isSignIn() {
        return accountOperator != null;
    }

    public void signIn(final String account, final String password, final OnCallback<Void> onCallback) {
        run(onCallback, new Task<Void>() {
            @Override
            public Void call() throws IOException {
                // startSession runs before the account name is saved. If fetching the account
                // throws, SP_ACCOUNT_ID keeps the previous account.
                startSession(client.signIn(account, password));
                BasePreferences.writeDataByName(context, SP_ACCOUNT_ID, account);
                return null;
            }
        });
    }

    /**
     * Signs in again with the session saved for the account that signed in last.
     */
    public void signIn(final OnCallback onCallback) {
        run(onCallback, new Task<Void>() {
            @Override
            public Void call() throws IOException {
                String account = BasePreferences.readStringDataByName(context, SP_ACCOUNT_ID);
                // An empty saved account skips restore. Both that case and restore returning null
                // become NotSignedInException, which run reports as the expired-login message
                // rather than as a server error.
                TokenHelper saved = account.isEmpty() ? null : client.restore(account);
                if (saved == null) {
                    throw new NotSignedInException();
                }
                startSession(saved);
                return null;
            }
        });
    }

    public void signUp(final String email, final String password, final String userName, final String code, final OnCallback<Account> onCallback) {
        run(onCallback, new Task<Account>() {
            @Override
            public Account call() throws IOException {
                // Registering does not start a session: the new Account goes to the callback, but
                // no operators are built.
                return registerOperate.signUp(email, password, userName, code);
            }
        });
    }

    public void getVerifyCodeForEmail(final String email, final OnCallback<Void> onCallback) {
        run(onCallback, new Task<Void>() {
            @Override
            public Void call() throws IOException {
                // The two verification-code methods differ only in the type constant sent with the
                // request.
                registerOperate.getVerifyCode(email, RegisterOperate.VERIFY_CODE_TYPE_SIGN_UP);
                return null;
            }
        });
    }

    public void getVerifyCodeForPassword(final String email, final OnCallback<Void> onCallback) {
        run(onCallback, new Task<Void>() {
            @Override
            public Void call() throws IOException {
                registerOperate.getVerifyCode(email, RegisterOperate.VERIFY_CODE_TYPE_PASSWORD);
                return null;
            }
        });
    }

    /**
     * Sets a new password for a user who forgot it, with the code e-mailed for it.
     */
    public void changePassword(final String email, final String password, final String name, final String code, final OnCallback<Void> onCallback) {
        run(onCallback, new Task<Void>() {
            @Override
            public Void call() throws IOException {
                // Needs no session, because registerOperate was built from the client id and
                // secret alone.
                registerOperate.resetPassword(email, password, code);
                return null;
            }
        });
    }

    /**
     * Ends the session here and deletes its token file at once; revoking it on the server follows,
     * and a failure there is only logged.
     */
    public void logout(Context context, final OnCallback onCallback) {
        // The token is copied before endSession clears it, so the server sign-out below still has
        // it. The operators are null as soon as this method returns, even while the network call
        // is pending.
        final TokenHelper signedIn = tokenHelper;
        endSession();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (signedIn != null) {
                        client.signOut(signedIn);
                    }
                } catch (IOException e) {
                    AppLog.e(TAG, "logout: " + e.getMessage());
                }
                // onSuccess is posted whether or not the server sign-out succeeded. logout does
                // not pass through run, so it also skips the network check.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCallback.onSuccess(null);
                    }
                });
            }
        }).start();
    }

    /**
     * Revokes an access token handed out for adding a device; the outcome is only logged.
     */
    public void removeAccessTokenAsync(final String accessToken) {
        // Read on the calling thread, so a later logout does not change which session the
        // revocation uses.
        final TokenHelper signedIn = tokenHelper;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    client.revokeAccessToken(signedIn, accessToken);
                } catch (IOException e) {
                    AppLog.e(TAG, "removeAccessTokenAsync: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Builds the operators for the signed-in user and caches the user's account and portrait URL.
     */
    private void startSession(TokenHelper helper) throws IOException {
        // Everything before the synchronized block does network work on the worker thread. If
        // getAccount or loadPortraitUrl throws, the previous operators stay in place and run
        // delivers the error.
        AccountOperate accountOperate = new AccountOperate(helper, clientId, clientId);
        Account account = accountOperate.getAccount();
        ServerAccountOperator serverAccountOperator = new ServerAccountOperator(context, accountOperate, handler);
        serverAccountOperator.setAccount(account);
        serverAccountOperator.loadPortraitUrl();
        // The token and the operators are replaced under the same lock that endSession takes, so a
        // session start and a logout do not interleave their field writes.
        synchronized (this) {
            tokenHelper = helper;
            cameraOperator = new ServerCameraOperator(context, new CameraOperate(helper), new CameraOperateAsync(helper), handler);
            faceOperator = new ServerFacesOperator(context, new FaceOperate(helper));
            userExtensionsOperator = new UserExtensionsOperator(context, new UserExtensionsOperate(helper));
            accountOperator = serverAccountOperator;
        }
        // The server learns the phone's push token, to send this user's camera pushes to it.
        serverAccountOperator.registerPushInfo(new OnCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onError(String msg) {
                AppLog.e(TAG, "registerPushInfo: " + msg);
            }
        });
    }

    private synchronized void endSession() {
        tokenHelper = null;
        accountOperator = null;
        cameraOperator = null;
        faceOperator = null;
        userExtensionsOperator = null;
    }

    private interface Task<T> {
        T call() throws IOException;
    }

    /**
     * Marks "no saved session" so that run can tell it apart from network and server failures.
     */
    private static class NotSignedInException extends IOException {
    }

    /**
     * Runs task on a new thread and hands its result or error to onCallback on the main thread.
     */
    private <T> void run(final OnCallback onCallback, final Task<T> task) {
        // Without a network, onError runs immediately on the caller's thread and no thread starts.
        // Every other outcome is posted to the main thread.
        if (!NetWorkUtils.isNetworkConnected(context)) {
            onCallback.onError(context.getString(R.string.text_network_abnormal));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onSuccess(result);
                        }
                    });
                } catch (final IOException e) {
                    AppLog.e(TAG, "error: " + e.getClass().getSimpleName() + " " + e.getMessage());
                    // For example, signIn(onCallback) with no saved account yields
                    // R.string.text_login_has_expired. Any other IOException is mapped to a
                    // user-facing message by UnifiedErrorUtil.
                    final String errorMsg = e instanceof NotSignedInException
                            ? context.getString(R.string.text_login_has_expired)
                            : UnifiedErrorUtil.unifiedError(context, e).getMessage();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallback.onError(errorMsg);
                        }
                    });
                }
            }
        }).start();
    }
}
