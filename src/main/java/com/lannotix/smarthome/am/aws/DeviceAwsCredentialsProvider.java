/*
 * Hands AWS SDK clients temporary credentials for one device and one service name, fetched through
 * AwsAuthOperate. getCredentials refetches only when nothing is cached or the parsed expiry has
 * passed. Both methods are synchronized, so concurrent callers wait for a single fetch.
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
 * Temporary credentials the server issues for one device and one service ("AWS_S3", "AWS_IOT_CORE",
 * "AWS_KVS_WEBRTC", "AWS_KVS_STREAM"). They are fetched on first use and again once expired.
 */
public class DeviceAwsCredentialsProvider implements AWSCredentialsProvider {
    private AwsAuthOperate awsAuthOperate;
    private String deviceId;
    private String service;
    private CustomerAwsCredentials credentials;
    private Date expiration;

    public DeviceAwsCredentialsProvider(AwsAuthOperate awsAuthOperate, String deviceId, String service) {
        this.awsAuthOperate = awsAuthOperate;
        this.deviceId = deviceId;
        this.service = service;
    }

    @Override
    public synchronized AWSCredentials getCredentials() {
        // With no expiration from the server, the first credentials are kept until refresh() is
        // called explicitly.
        if (credentials == null || (expiration != null && expiration.before(new Date()))) {
            refresh();
        }
        return credentials;
    }

    @Override
    public synchronized void refresh() {
        try {
            // A blocking server call made while the lock is held.
            AwsCertificates cert = awsAuthOperate.getDeviceAwsServiceCert(deviceId, service).getCertificates();
            credentials = new CustomerAwsCredentials(cert.getAccessKeyId(), cert.getSecretKey(), cert.getSessionToken());
            // The expiry arrives as an ISO 8601 string.
            expiration = cert.getExpiration() == null ? null : DateUtils.parseISO8601Date(cert.getExpiration());
        } catch (IOException e) {
            // The SDK interface cannot throw checked exceptions, so the IOException is wrapped.
            // The previous credentials stay in place.
            throw new AmazonClientException("get " + service + " credentials failed: " + e.getMessage(), e);
        }
    }
}
