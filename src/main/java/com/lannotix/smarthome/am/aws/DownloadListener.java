package com.lannotix.smarthome.am.aws;

import java.io.File;

/**
 * Progress and outcome of an S3 download to a file.
 */
public interface DownloadListener {
    void onProgress(long downloaded, long total);

    void onComplete(File file);

    void onError(Exception e);
}
