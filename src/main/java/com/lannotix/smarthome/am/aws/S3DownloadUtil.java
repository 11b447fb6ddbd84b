/*
 * Copies S3 objects from one shared client into a byte buffer or a file, in 8192-byte chunks,
 * through the same copy loop. Only the file variant reports to a listener. It sends progress on
 * each chunk, then either onComplete after the file is closed or onError before rethrowing.
 */
package com.lannotix.smarthome.am.aws;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.S3Object;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads S3 objects through one client, into memory or into a file. Both calls block.
 */
public class S3DownloadUtil {
    private AmazonS3Client s3Client;

    public S3DownloadUtil(AmazonS3Client s3Client) {
        this.s3Client = s3Client;
    }

    /**
     * Holds the whole object in memory, so this suits small objects only.
     */
    public ByteArrayOutputStream downloadFile(String bucket, String key) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(s3Client.getObject(bucket, key), out, null);
        return out;
    }

    /**
     * The listener hears progress, then onComplete, or onError (the error is also thrown).
     */
    public void downloadFile(Context context, String bucket, String key, File file, DownloadListener listener) throws IOException {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                copy(s3Client.getObject(bucket, key), out, listener);
            } finally {
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onError(e);
            }
            throw e;
        }
        // Reached only when the copy and the close both succeeded.
        if (listener != null) {
            listener.onComplete(file);
        }
    }

    private void copy(S3Object s3Object, OutputStream out, DownloadListener listener) throws IOException {
        // Total comes from the object metadata. For a 20000-byte object, progress reports might
        // read 8192, 16384 and 20000, though a read can return fewer bytes.
        long total = s3Object.getObjectMetadata().getContentLength();
        InputStream in = s3Object.getObjectContent();
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(done, total);
                }
            }
        } finally {
            // Closing releases the object's HTTP stream even after a partial read.
            in.close();
        }
    }
}
