package com.pelnotix.odlive.imageloader;

import android.content.Context;

import com.lannotix.smarthome.am.aws.AmazonAwsUtil;
import com.lannotix.smarthome.am.aws.S3UriUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader: the app's own uris as EvsaLorImageDownloader serves them, plus
 * S3 uris ("s3://...", see S3UriUtil) read through AmazonAwsUtil.
 */
public class CustomImageDownloader extends EvsaLorImageDownloader {
    private final AmazonAwsUtil amazonAwsUtil;

    public CustomImageDownloader(AmazonAwsUtil amazonAwsUtil, Context context) {
        super(context);
        this.amazonAwsUtil = amazonAwsUtil;
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (S3UriUtil.getS3InfoOfUri(imageUri) != null) {
            return amazonAwsUtil.getInputStream(imageUri);
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }
}
