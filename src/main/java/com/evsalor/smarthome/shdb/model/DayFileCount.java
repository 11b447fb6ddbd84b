/*
 * LitePal model holding a file count for one day, tied to a camera through cam_id, with plain
 * getters and setters.
 */
package com.evsalor.smarthome.shdb.model;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class DayFileCount extends DataSupport {
	private Date day;
	private int fileCount;
	private int cam_id;

	public Date getDay() {
		return day;
	}

	public void setDay(Date day) {
		this.day = day;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public int getCam_id() {
		return cam_id;
	}

	public void setCam_id(int cam_id) {
		this.cam_id = cam_id;
	}
}
