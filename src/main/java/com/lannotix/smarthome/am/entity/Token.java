/*
 * Carries the five fields of a token reply, set once through the constructor and read through
 * camel-case getters. The fields keep the underscore names of the OAuth 2.0 reply keys.
 */
package com.lannotix.smarthome.am.entity;

/**
 * OAuth token reply of oauth2/token. expires_in is in seconds from the time of the reply.
 */
public class Token {
    private String access_token;
    private String refresh_token;
    private String token_type;
    private long expires_in;
    private String scope;

    public Token(String access_token, String refresh_token, String token_type, long expires_in, String scope) {
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.token_type = token_type;
        this.expires_in = expires_in;
        this.scope = scope;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public String getTokenType() {
        return token_type;
    }

    /**
     * Relative seconds, not an absolute time: the expiry moment is the arrival time of the reply
     * plus this value, so the arrival time must be recorded separately.
     */
    public long getExpiresIn() {
        return expires_in;
    }

    public String getScope() {
        return scope;
    }
}
