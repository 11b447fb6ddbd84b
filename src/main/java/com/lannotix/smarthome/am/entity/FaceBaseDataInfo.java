package com.lannotix.smarthome.am.entity;

/**
 * Reply of GET v1/users/faces/metadata: where the face base data can be downloaded.
 */
public class FaceBaseDataInfo {
    private final String url;

    public FaceBaseDataInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
