package com.lannotix.smarthome.am;

import android.content.Context;

import com.lannotix.smarthome.am.entity.Token;

import java.io.File;
import java.io.IOException;

/**
 * The app's way in: sets up Api and the token files from the app context, and builds TokenOperate
 * and TokenHelper (their constructors are protected) to sign a user in, restore a saved session
 * and sign out. deviceTag is sent as the token's "ep".
 */
public class AccountClient {
    private final TokenOperate tokenOperate;
    private final String deviceTag;

    public AccountClient(Context context, String clientId, String clientSecret, String deviceTag) {
        Api.init(context);
        AccountConfig.setConfigDir(new File(context.getFilesDir(), "account"));
        this.tokenOperate = new TokenOperate(clientId, clientSecret);
        this.deviceTag = deviceTag;
    }

    /**
     * Password grant; the token is saved in the account's token file.
     */
    public TokenHelper signIn(String account, String password) throws IOException {
        Token token = tokenOperate.getToken(account, password, deviceTag);
        if (token == null)
            throw new IOException("No token");
        TokenHelper tokenHelper = new TokenHelper(deviceTag, tokenOperate, account);
        tokenHelper.setToken(token);
        return tokenHelper;
    }

    /**
     * The session saved for the account, refreshed when it has expired; null when none is saved.
     */
    public TokenHelper restore(String account) throws IOException {
        TokenHelper tokenHelper = new TokenHelper(deviceTag, tokenOperate, account);
        if (!tokenHelper.hasSavedToken())
            return null;
        tokenHelper.restoreToken();
        return tokenHelper;
    }

    /**
     * Deletes the token file and revokes the refresh token.
     */
    public void signOut(TokenHelper tokenHelper) throws IOException {
        tokenHelper.removeToken();
    }

    public void revokeAccessToken(TokenHelper tokenHelper, String accessToken) throws IOException {
        tokenHelper.revokeAccessToken(accessToken);
    }
}
