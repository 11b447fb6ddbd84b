/*
 * Per-camera action callbacks from a multi-camera preview, each given the SHCamera acted on:
 * delete, share, Wi-Fi setup, media browsing, messages and single preview.
 */
package com.pelnotix.odlive.listener;

import com.evsalor.smarthome.engine.camera.SHCamera;

public interface OnMultiPreviewControlListener {
    void deleteCamera(SHCamera camera);
    void shareCamera(SHCamera camera);
    void configWiFi(SHCamera camera);
    void browserMedias(SHCamera camera);
    void openMessageCenter(SHCamera camera);
    void singlePreview(SHCamera camera);
}
