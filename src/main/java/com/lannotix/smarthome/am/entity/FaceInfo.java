/*
 * Describes one stored face: its id, name, url, an int expires and a facesnum count. When
 * Api.remoteFileType is AWS_S3, getUrl ignores the stored url and builds an S3 URI from the user's
 * faces folder and the face id. Otherwise, or when that key cannot be built, getUrl returns the
 * stored url. toString prints the stored url, not the S3 one.
 */
package com.lannotix.smarthome.am.entity;

import com.lannotix.smarthome.am.Api;
import com.lannotix.smarthome.am.aws.AmazonAwsUtil;
import com.lannotix.smarthome.am.aws.AwsPathManeger;
import com.lannotix.smarthome.am.aws.S3FileType;
import com.lannotix.smarthome.am.aws.S3UriUtil;
import com.lannotix.smarthome.am.aws.UserS3Info;


public class FaceInfo {

    private String faceid;

    private String name;

    private String url;

    private int expires;

    private int facesnum;

    public FaceInfo(String faceid, String name, String url, int expires, int facesnum) {
        this.faceid = faceid;
        this.name = name;
        this.url = url;
        this.expires = expires;
        this.facesnum = facesnum;
    }

    public String getFaceid() {
        return faceid;
    }

    public void setFaceid(String faceid) {
        this.faceid = faceid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        // The S3 branch applies only when getS3Key returns a key. A null key falls through to the
        // stored url.
        if (Api.remoteFileType == Api.RemoteFileType.AWS_S3) {
            String s3Key = getS3Key();
            if (s3Key != null) {
                return S3UriUtil.getS3Uri(S3FileType.USER, s3Key, null);
            }
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null when url is null, or when AmazonAwsUtil has no path manager or user S3 info.
     * Otherwise it appends faceid plus .jpg to the faces prefix, adding a slash only if one is
     * missing. Both prefix faces/ and prefix faces give faces/7.jpg for id 7.
     */
    private String getS3Key() {
        String s3Key = null;
        // The stored url is only tested for null here; its text plays no part in the key.
        if (url != null) {
            AwsPathManeger awsPathManeger = AmazonAwsUtil.getInstance().getAwsPathManeger();
            if (awsPathManeger != null) {
                UserS3Info s3Info = awsPathManeger.getUserS3Info();
                if (s3Info != null) {
                    s3Key = s3Info.getFaces();
                    s3Key = s3Key.endsWith("/") ? (s3Key + faceid + ".jpg") : (s3Key + "/" + faceid + ".jpg");
                }
            }
        }

        return s3Key;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }


    public int getFacesnum() {
        return facesnum;
    }

    public void setFacesnum(int facesnum) {
        this.facesnum = facesnum;
    }

    @Override
    public String toString() {
        return "FaceInfo{" +
                "faceid='" + faceid + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", expires=" + expires +
                ", facesnum=" + facesnum +
                '}';
    }
}
