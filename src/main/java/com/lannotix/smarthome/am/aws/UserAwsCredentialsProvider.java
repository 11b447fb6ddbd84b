/*
 * Hands AWS SDK clients the signed-in user's temporary S3 credentials from AwsAuthOperate. These
 * are cached until their parsed expiry passes, and synchronized so that parallel callers share one
 * fetch.
 */
package com.lannotix.smarthome.am.aws;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.util.DateUtils;
import com.lannotix.smarthome.am.AwsAuthOperate;
import com.lannotix.smarthome.am.entity.AwsCertificates;

import java.io.IOException;
import java.util.Date;

/**
 * Temporary S3 credentials the server issues for the signed-in user, fetched on first use and again
 * once expired.
 */
public class UserAwsCredentialsProvider implements AWSCredentialsProvider {
    private AwsAuthOperate awsAuthOperate;
    private CustomerAwsCredentials credentials;
    private Date expiration;

    public UserAwsCredentialsProvider(AwsAuthOperate awsAuthOperate) {
        this.awsAuthOperate = awsAuthOperate;
    }

    @Override
    public synchronized AWSCredentials getCredentials() {
        // A null expiration means the cached credentials are reused until refresh() is called
        // directly.
        if (credentials == null || (expiration != null && expiration.before(new Date()))) {
            refresh();
        }
        return credentials;
    }

    @Override
    public synchronized void refresh() {
        try {
            // Blocking server call, made while the lock is held.
            AwsCertificates cert = awsAuthOperate.getUserAwsS3Cert().getCertificates();
            credentials = new CustomerAwsCredentials(cert.getAccessKeyId(), cert.getSecretKey(), cert.getSessionToken());
            expiration = cert.getExpiration() == null ? null : DateUtils.parseISO8601Date(cert.getExpiration());
        } catch (IOException e) {
            // Wrapped because the SDK interface allows only unchecked exceptions. The old
            // credentials remain cached.
            throw new AmazonClientException("get user S3 credentials failed: " + e.getMessage(), e);
        }
    }
}
