/*
 * Declares what a single-camera live preview screen exposes to its controller. The stream is
 * started, resumed and stopped on an SHCamera, with listeners for stream size and status changes,
 * and a Bitmap can be captured at a requested size. Most methods set visibility, images or text
 * for status bars, battery, recording, talk, mute and full-screen controls, and a video-size popup
 * is managed separately.
 */
package com.pelnotix.odlive.interfaces;

import android.graphics.Bitmap;
import android.text.SpannableString;

import com.evsalor.smarthome.engine.camera.SHCamera;
import com.pelnotix.odlive.ui.customcomponent.MPreviewView;

public interface ISinglePreviewView {
	void setBackgroundImage(byte[] imageBuffer);

	void setBackgroundImageVisibility(int backgroundImageVisibility);

	void setVideoCacheInfo(String string);

	/**
	 * Overloads the String form so styled text can be shown; the audio cache setter below follows
	 * the same pattern.
	 */
	void setVideoCacheInfo(SpannableString spanString);

	void setVideoBtnEnable(boolean enable);

	void setAudioCacheInfo(String string);

	void setAudioCacheInfo(SpannableString spanString);

	void setTitle(String title);

	void setVideoRecordingBtnVisibility(int visibility);

	void setVideoRecordingBtnResFullScreen(int res);

	void setStatusBarVisibility(int visibility);

	void setFullscreenStatusBarVisibility(int visibility);

	/**
	 * The recording button has separate full-screen and vertical setters, as do mute, talk and
	 * talk-press, so each orientation's control is set on its own.
	 */
	void setVideoRecordingBtnResVertical(int res);

	void setPvSizeText(int pVSizeNumber);

	void setTimeInfo(String sb);

	void setSettingBtnVisibility(int visibility);

	void setFullscreenBackBtnVisibility(int visibility);

	void setAudioBitrateInfo(String string);

	void setVideoBitrateInfo(String string);

	void setMuteImageResource(int res);

	void setMuteImageResourceVertical(int res);

	void setTalkVisibility(int visibility);

	void setTalkVerticalVisibility(int visibility);

	void setTalkPressVisibility(int visibility);

	void setTalkPressVerticalVisibility(int visibility);

	void setVideoLoadingVisibility(int visibility);

	void setConnectionClientCount(String sb2);

	void setDebugInfo(String sb);

	void setTutkTitle(String prefix);

	/**
	 * Paired with resumePreview and stopMPreview, which also take the camera whose stream is
	 * shown.
	 */
	void startMPreview(SHCamera mCamera);

	void setOnStreamSizeChangeListener(
			MPreviewView.OnStreamSizeChangeListener onStreamSizeChangeListener);

	void setOnStreamStatusChangeListener(
			MPreviewView.OnStreamingStatusChangedListener onStreamStatusChangeListener);

	void showConnectLoading(int waitDelay);

	void closeConnectLoading();

	void setToorbarVisibility(int visibility);

	void setCaptureBtnEnability(boolean enable);

	int getFullscreenStatusBarVisibility();

	void cancelFullScreen();

	void setFullScreen();

	void setTalkImageBitmapFull(Bitmap buffer);

	void setBottomStatusLayoutVisibility(int visibility);

	void setTopStatusLayoutVisibility(int visibility);

	void setRecordingStatusLayoutVisibility(int visibility);

	void setOperateLayoutVerticalVisibility(int visibility);

	void setOperateLayoutHorizontalVisibility(int visibility);

	void setOperateLayoutVisibility(int visibility);

	/**
	 * Receives both a drawable resource and the numeric battery level.
	 */
	void setBatteryImvRes(int batteryRes, int batteryLevel);

	void setRecordingVisibility(int visibility);

	void setFullscreenSwitchVisibility(int visibility);

	void setFullscreenSwitchEnable(boolean enableFullscreen);

	Bitmap capture(int captureWidth, int captureHeight);

	void setTalkImageBitmapVertical(Bitmap talk_vertical);

	void setRippleProgressVisibility(int visibility);

	void setOperateLayoutVerticalEnable(boolean enable);

	/**
	 * This query, together with hide, init and show, manages the one video-size popup window.
	 */
	boolean videoSizePopupwindowsIsShow();

	void hideVideoSizePopupwindows();

	void initPopupWindow();

	void showVideoSizePopupwindows();

	void setRecordingTime(String string);

	void resumePreview(SHCamera mCamera);

	void setBatteryCharging(boolean is_charging);

	void stopMPreview(SHCamera mCamera);

	void setPvLayout(int pvLayout);
}
