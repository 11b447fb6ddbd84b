/*
 * Defines what a media playback screen offers its controller: styling and showing the top and
 * bottom bars, driving a seek bar and the elapsed and total time labels, showing a background
 * image and load progress, and switching full screen. Playback itself starts from a camera and
 * file with a stream observer, and frame timestamp listeners can be attached.
 */
package com.pelnotix.odlive.interfaces;

import com.lannotix.smarthome.type.ICatchFile;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.evsalor.smarthome.engine.listener.FramePtsChangedListener;
import com.pelnotix.odlive.activity.MediaPlayActivity;

/**
 * Interface the we have define for us to make some operations with MediaPlayView.<br>
 * 
 */
public interface IMediaPlayView {

	int getTopBarVisibility();
	void setTopBarBackground(int res);
	void setTopBarVisibility(int visibility);
	void setVideoNameTxvColor(int res);
	void setVideoNameTxv(String name);
	void setBottomBarBackground(int res);
	void setBottomBarVisibility(int visibility);
	void setTimeDurationTxvColor(int res);
	void setSeekBarMaxValue(int max);
	void setSeekBarProgress(int progress);
	/**
	 * One of only two getters, letting a controller read the current seek position back from the
	 * view.
	 */
	int getSeekBarProgress();
	void setSeekBarSecondProgress(int secondProgress);
	void setTimeLapsedTxvColor(int res);
	void setTimeLapsedValue(String timeLapsed);
	void setTimeDurationValue(String timeDuration);
	void setSpaceTxvColor(int res);
	void setPlayBtnBackground(int res);

	void setPlayCircleImageViewVisibility(int visibility);
	void setBackgroundImage(byte[] imageBuffer);
	void setBackgroundImageVisibility(int backgroundImageVisibility);
	void setLoadPercent(int percent);
	void showLoadingCircle(boolean show);
    public void setFullScreenImgbtnVisibility(int visibility);
    public void setFullScreen();
    public void cancelFullScreen();
    public void stopPreview();
	/**
	 * Takes the camera and the file together, and its observer type is nested in
	 * MediaPlayActivity, so this interface depends on that activity class.
	 */
	public void playVideo(SHCamera mCamera, ICatchFile mMediaFile,
						  MediaPlayActivity.StreaminObserver streamObserver);
	public void addFramePtsChangedListener(FramePtsChangedListener listener);
    public void setPvLayout(int pvWidth);
    public void setPvLayoutBackground(int res);
}
