/*
 * Holds the stats for one video frame. setFrameDebugInfo fills ten fields in one call, while
 * codec, frame size and presentation time each have their own setter. Every field stays 0 or false
 * until it is set.
 */
package com.lannotix.smarthome.util;

public class PartialFrameInfo {
	private int debug;
	private int rssi;
	private int netload;
	private int vresend;
	private int aresend;
	private double fps;
	private int bitrate;
	private int originalFPS;
	private int speakerOn;
	private boolean isIFrame;

	private int codec;
	private int frameSize;
	private double presentationTime;

	/**
	 * Assigns all ten values together and always returns true. isIFrame can be set only here.
	 */
	public boolean setFrameDebugInfo(int debug, int rssi, int netload, int vresend,
									 int aresend, double fps, int bitrate, int originalFPS, int speakerOn, boolean isIFrame) {
		this.debug = debug;
		this.rssi = rssi;
		this.netload = netload;
		this.vresend = vresend;
		this.aresend = aresend;
		this.fps = fps;
		this.bitrate = bitrate;
		this.originalFPS = originalFPS;
		this.speakerOn = speakerOn;
		this.isIFrame = isIFrame;
		return true;
	}

	public int getDebug() {
		return debug;
	}

	public int getRssi() {
		return rssi;
	}

	public int getNetload() {
		return netload;
	}

	public int getVresend() {
		return vresend;
	}

	public int getAresend() {
		return aresend;
	}

	public double getFPS() {
		return fps;
	}

	public int getBitrate() {
		return bitrate;
	}

	public int getOriginalFPS() {
		return originalFPS;
	}

	public int getSpeakerOn() {
		return speakerOn;
	}

	/**
	 * codec, frameSize and presentationTime are not touched by setFrameDebugInfo, so each must be
	 * set on its own.
	 */
	public int getCodec() {
		return codec;
	}

	public void setCodec(int codec) {
		this.codec = codec;
	}

	public int getFrameSize() {
		return frameSize;
	}

	public void setFrameSize(int frameSize) {
		this.frameSize = frameSize;
	}

	public double getPresentationTime() {
		return presentationTime;
	}

	public void setPresentationTime(double presentationTime) {
		this.presentationTime = presentationTime;
	}

	public boolean getIsIFrame() {
		return isIFrame;
	}

}
