/*
 * Serializable snapshot of camera setting data: a firmware version, lists of image and video
 * sizes, two integer lists, and six RangeItem limits. Plain getters and setters store and return
 * the caller's objects themselves, so changing a list after setting it changes the saved value.
 * Serializing succeeds only if RangeItem and the stored List implementations are serializable too,
 * or if the fields holding them are null.
 */
package com.evsalor.smarthome.engine.setting;

import java.io.Serializable;
import java.util.List;

public class SettingProLocalSave implements Serializable{
	/**
	 * Starts as an empty string rather than null, unlike the other instance fields.
	 */
	private String firmVersion = "";
	private List<String> imageSizeList = null;;
	private List<String> videoSizeList = null;;
	/**
	 * Integer lists stay null until set; nothing here checks their contents.
	 */
	private List<Integer>  wbList = null;
	private List<Integer>  frequencyList = null;
	
	/**
	 * Each range stays null until its setter runs, so readers must check before using its min, max
	 * or step.
	 */
	private RangeItem motionSensivityRange = null;
	private RangeItem brightnessLevelRange  = null;
	private RangeItem videoRecRange = null;	
	private RangeItem micVolumeRange = null;	
	private RangeItem speakerVolumeRange = null;	
	private RangeItem cameraSleepTimeRange = null;
	
	
	/**
	 * Static, so it is not written when an instance is serialized.
	 */
	private static final String SETTING_PROPERTY_FILE_NAME = "settingPro.dat";

	public String getFirmVersion() {
		return firmVersion;
	}
	public void setFirmVersion(String firmVersion) {
		this.firmVersion = firmVersion;
	}
	public List<String> getImageSizeList() {
		return imageSizeList;
	}
	public void setImageSizeList(List<String> imageSizeList) {
		this.imageSizeList = imageSizeList;
	}
	public List<String> getVideoSizeList() {
		return videoSizeList;
	}
	public void setVideoSizeList(List<String> videoSizeList) {
		this.videoSizeList = videoSizeList;
	}
	public List<Integer> getWbList() {
		return wbList;
	}
	public void setWbList(List<Integer> wbList) {
		this.wbList = wbList;
	}
	public List<Integer> getFrequencyList() {
		return frequencyList;
	}
	public void setFrequencyList(List<Integer> frequencyList) {
		this.frequencyList = frequencyList;
	}
	public RangeItem getMotionSensivityRange() {
		return motionSensivityRange;
	}

	public void setMotionSensivityRange(RangeItem motionSensivityRange) {
		this.motionSensivityRange = motionSensivityRange;
	}
	public RangeItem getBrightnessLevelRange() {
		return brightnessLevelRange;
	}
	public void setBrightnessLevelRange(RangeItem brightnessLevelRange) {
		this.brightnessLevelRange = brightnessLevelRange;
	}
	public RangeItem getVideoRecRange() {
		return videoRecRange;
	}
	public void setVideoRecRange(RangeItem videoRecRange) {
		this.videoRecRange = videoRecRange;
	}
	public RangeItem getMicVolumeRange() {
		return micVolumeRange;
	}
	public void setMicVolumeRange(RangeItem micVolumeRange) {
		this.micVolumeRange = micVolumeRange;
	}
	public RangeItem getSpeakerVolumeRange() {
		return speakerVolumeRange;
	}
	public void setSpeakerVolumeRange(RangeItem speakerVolumeRange) {
		this.speakerVolumeRange = speakerVolumeRange;
	}
	public RangeItem getCameraSleepTimeRange() {
		return cameraSleepTimeRange;
	}

	public void setCameraSleepTimeRange(RangeItem cameraSleepTimeRange) {
		this.cameraSleepTimeRange = cameraSleepTimeRange;
	}

}
