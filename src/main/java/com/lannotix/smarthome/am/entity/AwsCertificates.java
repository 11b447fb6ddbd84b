/*
 * Holds temporary cloud credentials as plain strings for Gson. The credential providers read them
 * and parse Expiration as ISO 8601.
 */
package com.lannotix.smarthome.am.entity;

/**
 * Temporary cloud credentials handed out by the server, with their expiry time.
 */
public class AwsCertificates {
    /**
     * Capitalised names so that Gson maps the server's JSON keys, such as "AccessKeyId", directly.
     */
    private String AccessKeyId;
    private String SecretKey;
    private String SessionToken;
    /**
     * May be null, and the providers then keep the credentials with no expiry.
     */
    private String Expiration;

    public AwsCertificates(String accessKeyId, String secretKey, String sessionToken, String expiration) {
        AccessKeyId = accessKeyId;
        SecretKey = secretKey;
        SessionToken = sessionToken;
        Expiration = expiration;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public String getSessionToken() {
        return SessionToken;
    }

    public String getExpiration() {
        return Expiration;
    }
}
