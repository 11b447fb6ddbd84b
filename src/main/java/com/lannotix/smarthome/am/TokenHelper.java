/*
 * Keeps the account's token in memory and saves it, with an absolute expiry in epoch seconds,
 * through AccountConfig. It hands out bearer headers to the operate classes and refreshes through
 * TokenOperate whenever that expiry has passed. setToken or restoreToken must run first; until
 * then getAccessToken returns null.
 */
package com.lannotix.smarthome.am;

import com.lannotix.smarthome.am.entity.Token;

import io.reactivex.annotations.NonNull;

import java.io.IOException;

public class TokenHelper {
    private Token token = null;
    private AccountConfig accountConfig;
    private TokenOperate tokenOperate;
    private String deviceTag;
    /**
     * Epoch seconds after which the token counts as expired. It starts at 0, so any token set
     * without a matching expiry is refreshed on first use.
     */
    private long abs_expire;

    protected TokenHelper(String deviceTag, TokenOperate tokenOperate, String accountName){
        this.deviceTag = deviceTag;
        this.tokenOperate = tokenOperate;
        accountConfig = new AccountConfig(accountName);
    }

    protected void setToken(Token token){
        this.token = token;
        setAbsExpire(this.token.getExpiresIn());
        accountConfig.saveToken(this.token, abs_expire);
    }

    /**
     * Both header methods are synchronized on this helper. Two threads that find an expired token
     * therefore refresh one after the other, and the second sees the new abs_expire and skips the
     * refresh.
     */
    protected synchronized String getBearerToken() throws IOException {
        return "Bearer " + getAccessToken();
    }

    protected synchronized String getAccessToken()throws IOException{
        if (token == null){
            return null;
        }
        if(isExpire()){
            // The old token and deviceTag go to TokenOperate. setToken then replaces the token and
            // expiry in memory and in the saved config, and if the refresh throws, the old token
            // stays.
            setToken(tokenOperate.refreshToken(token, deviceTag)); // If token is expired, refresh it.
            return token.getAccessToken();
        }else{
            return token.getAccessToken();
        }
    }

    protected boolean hasSavedToken(){
        return accountConfig.hasConfigFile();
    }

    protected void restoreToken()throws IOException{
        token = accountConfig.readToken();
        abs_expire = accountConfig.getAbsExpiresIn();
        // The result is discarded; the call refreshes and re-saves a restored token at once if its
        // saved expiry has already passed.
        getAccessToken();
    }

    /**
     * The config file is deleted after an expired token is refreshed, even when that refresh
     * fails, and before the revoke call. If revoking throws, the token stays in
     * memory with no saved copy. A null token throws NullPointerException.
     */
    protected void removeToken() throws IOException{
        String bearerToken;
        try {
            bearerToken = getBearerToken();
        } finally {
            accountConfig.removeConfigFile();
        }
        tokenOperate.revokeToken(bearerToken, "refresh_token", token.getRefreshToken());
        token = null;
        abs_expire = 0;
    }

    protected boolean hasToken(){
        return token != null;
    }

    protected Token getToken(){
        return token;
    }

    protected Token getTokenWithAuthCode(String code)throws IOException{
        return tokenOperate.getTokenWithAuthCode(code);
    }

    protected Token getAddDeviceToken(@NonNull String deviceId, @NonNull String deviceType) throws IOException{
        return tokenOperate.getAddDeviceToken(deviceId, deviceType);
    }

    protected void revokeAccessToken(String accessToken) throws IOException{
        tokenOperate.revokeToken(getBearerToken(), "access_token", accessToken);
    }

    protected void revokeRefreshToken(String refreshToken) throws IOException{
        tokenOperate.revokeToken(getBearerToken(), "refresh_token", refreshToken);
    }

    private boolean isExpire(){
        long now = System.currentTimeMillis()/1000;
        return now > abs_expire;
    }

    private void setAbsExpire(long expiresIn){
        // For example, with now = 1000 s and expiresIn = 3600, abs_expire becomes 4590, and
        // isExpire turns true from 4591 on.
        abs_expire = System.currentTimeMillis()/1000 + expiresIn - 10; // seconds; expire 10 s early
    }
}
