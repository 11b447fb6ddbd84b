/*
 * Holds an authorization code with its expiry and scope as strings. The constructor sets all
 * three, and no setters exist, so an instance keeps these values for life.
 */
package com.lannotix.smarthome.am.entity;


public class AuthorizationInfo {

    private String code = null;
    private String expires = null;
    private String scope = null;

    public AuthorizationInfo(String code, String expires, String scope) {
        this.code = code;
        this.expires = expires;
        this.scope = scope;
    }

    public String getCode() {
        return code;
    }

    public String getExpires() {
        return expires;
    }

    public String getScope() {
        return scope;
    }
}
