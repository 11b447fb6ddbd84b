/*
 * Lets a multi-camera preview bind its camera list adapter, check and close a drawer, show a
 * network-error layout, and show the camera list with an optional refresh.
 */
package com.pelnotix.odlive.interfaces;

import com.pelnotix.odlive.adapter.MultiCameraListAdapter;

public interface IMultiPreviewDelegate {
	void bind(MultiCameraListAdapter adapter);
    void closeDrawerLayout();
    boolean isDrawerLayoutOpen();
	void setnetwortAbnormalLayoutVisiable(int visibility);
	void showCameraList(boolean refresh);
}
