/*
 * Plain settings holder for one motion-detection role, covering notification, email alerts to a
 * list of addresses, video recording with a record time, and sensitivity, all changed through
 * setters.
 */
package com.lannotix.smarthome.type;

import java.util.LinkedList;
import java.util.List;

public class ICatchMotionDetectionRole {

	private int handle;
	/**
	 * The list is created at declaration, so addEmail works on a new instance without any setup.
	 * getEmails returns this live list, so changes callers make to it show up here.
	 */
	private List<String> emails = new LinkedList<>();
	private boolean emailNotify;
	private boolean notify;
	private int videoRecordTime;
	private boolean videoRecord;
	private int sensitivity;

	public void ICatchMotionDetectionRole() {
		emails = new LinkedList<>();
	}

	public int getHandle() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public List<String> getEmails() {
		return emails;
	}

	/**
	 * Duplicates are kept as separate entries. removeEmail drops only the first matching address
	 * and does nothing if none matches.
	 */
	public void addEmail(String email) {
		emails.add(email);
	}

	public void removeEmail(String email) {
		emails.remove(email);
	}

	public boolean isEmailNotify() {
		return emailNotify;
	}

	public void setEmailNotify(boolean emailNotify) {
		this.emailNotify = emailNotify;
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public int getVideoRecordTime() {
		return videoRecordTime;
	}

	public void setVideoRecordTime(int videoRecordTime) {
		this.videoRecordTime = videoRecordTime;
	}

	public boolean isVideoRecord() {
		return videoRecord;
	}

	public void setVideoRecord(boolean videoRecord) {
		this.videoRecord = videoRecord;
	}

	public int getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}

	public ICatchMotionDetectionRole parseString(String jsonStr) {
		return null;
	}

	public String toString() {
		return "";
	}

}
