/*
 * Holds an identity id and token pair, plus an identity pool id that the constructor leaves null.
 * Every field can be changed later through its setter.
 */
package com.lannotix.smarthome.am.entity;


public class AwsToken {
    private String IdentityId = null;
    private String Token = null;
    /**
     * Stays null until setIdentityPoolId is called; until then toString prints the literal text
     * null for it.
     */
    private String IdentityPoolId = null;

    public AwsToken(String IdentityId, String Token) {
        this.IdentityId = IdentityId;
        this.Token = Token;
    }

    public String getIdentityId() {
        return IdentityId;
    }

    public String getToken() {
        return Token;
    }

    public void setIdentityId(String identityId) {
        IdentityId = identityId;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getIdentityPoolId() {
        return IdentityPoolId;
    }

    public void setIdentityPoolId(String identityPoolId) {
        IdentityPoolId = identityPoolId;
    }

    @Override
    public String toString() {
        return "IdentityId:" + IdentityId + " Token:" + Token + " IdentityPoolId:" + IdentityPoolId;
    }
}
