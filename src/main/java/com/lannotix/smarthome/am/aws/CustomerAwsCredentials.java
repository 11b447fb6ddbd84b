/*
 * Mutable holder for temporary AWS session credentials: the AWS SDK reads the key id, secret and
 * session token through the AWSSessionCredentials getters. The setters let the same object be
 * filled in or updated after construction.
 */
package com.lannotix.smarthome.am.aws;

import com.amazonaws.auth.AWSSessionCredentials;

public class CustomerAwsCredentials implements AWSSessionCredentials {
    private String AccessKeyId;
    private String SecretKey;
    private String SessionToken;

    /**
     * All three values stay null until the setters are called.
     */
    public CustomerAwsCredentials() {
    }

    public CustomerAwsCredentials(String accessKeyId, String secretKey, String sessionToken) {
        AccessKeyId = accessKeyId;
        SecretKey = secretKey;
        SessionToken = sessionToken;
    }

    @Override
    public String getAWSAccessKeyId() {
        return AccessKeyId;
    }

    @Override
    public String getAWSSecretKey() {
        return SecretKey;
    }

    @Override
    public String getSessionToken() {
        return SessionToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
    }

    public void setSessionToken(String sessionToken) {
        SessionToken = sessionToken;
    }
}
