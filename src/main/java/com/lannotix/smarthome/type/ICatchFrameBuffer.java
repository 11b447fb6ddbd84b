package com.lannotix.smarthome.type;

import java.nio.ByteBuffer;

/**
 * Deliver video frame data between SDK and application.
 */
public class ICatchFrameBuffer {
	/**
	 * These statistics are only set together by setFrameDebugInfo; until then they stay 0 or
	 * false.
	 */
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
	private byte[] buffer;
	/**
	 * Kept apart from buffer.length, because the array can be larger than the valid data. Preview
	 * thumbnails allocate 1,048,576 bytes, then take frameSize from JSON.
	 */
	private int frameSize;
	private double presentationTime;

	/**
	 * Leaves buffer null, so getBuffer throws NullPointerException until a buffer is set.
	 */
	public ICatchFrameBuffer() {

	}

	public ICatchFrameBuffer(int size) {
		// The array starts zero-filled; frameSize stays 0 until it is set on its own.
		buffer = new byte[size];
	}

	public ICatchFrameBuffer(byte[] buffer) {
		// wrap().array() returns the same array, so the caller's array is shared, not copied.
		this.buffer= ByteBuffer.wrap(buffer).array();
	}

	/**
	 * Set debug info of an h264 frame.
	 * @param debug the debug value.
	 * @param rssi the wifi signal.
	 * @param netload the netload
	 * @param vresend the video resend value.
	 * @param aresend the audio resend value.
	 * @param fps frames per second.
	 * @param bitrate the bit rate.
	 * @param originalFPS the original frame per second.
	 * @param speakerOn whether or not open speaker.
	 * @param isIFrame true-Iframe, false-PFrame.
	 * @return true
	 */
	public boolean setFrameDebugInfo(int debug, int rssi, int netload, int vresend, int aresend, double fps, int bitrate,
									 int originalFPS, int speakerOn, boolean isIFrame) {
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
		// Always returns true.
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

	public boolean getIsIFrame() {
		return isIFrame;
	}

	/**
	 * Returns the internal array itself; the caller's writes change this frame.
	 */
	public byte[] getBuffer() {
		return ByteBuffer.wrap(buffer).array();
	}

	public void setBuffer(byte[] buffer) {
		this.buffer= ByteBuffer.wrap(buffer).array();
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

	public void setPresentationTime(
			double presentationTime) {
		this.presentationTime = presentationTime;
	}

}
