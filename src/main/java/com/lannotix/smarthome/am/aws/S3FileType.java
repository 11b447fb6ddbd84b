package com.lannotix.smarthome.am.aws;

/**
 * Which bucket an S3 uri points into: the user's bucket or a device's bucket.
 */
public enum S3FileType {
    USER,
    DEVICE
}
