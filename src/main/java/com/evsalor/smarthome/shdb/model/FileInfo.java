/*
 * LitePal model of one cached file entry from a camera's SD card: handle, type, name, size, date,
 * duration, motion value, favorite mark and thumbnail. Each entry is tagged with both the camera's
 * uid and its Camera row id. The class holds plain getters and setters only, and every field maps
 * to a column named after it.
 */
package com.evsalor.smarthome.shdb.model;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * Cached copy of one file on a camera's SD card. cam_id holds the Camera row id, as in Message;
 * fileDate is the queried time column.
 */
public class FileInfo extends DataSupport {
	private int fileHandle;
	private int fileType;
	private String filename;
	private long fileSize;
	private Date fileDate;
	private int duration;
	private int motion;
	/**
	 * CameraDB resets it with setToDefault("favorite"), so the name is the column name.
	 */
	private boolean favorite;
	/**
	 * thumbSize is stored beside the thumbnail bytes and is not checked against their length.
	 */
	private int thumbSize;
	private byte[] thumbnail;
	/**
	 * uid and cam_id both identify the camera, one by device id and one by row id. The setters do
	 * not keep the two in step.
	 */
	private String uid;
	/**
	 * The column keeps the name cam_id, so queries have to use that name even though the accessors
	 * are getCamID and setCamID.
	 */
	private int cam_id;

	public int getFileHandle() {
		return fileHandle;
	}
	public void setFileHandle(int fileHandle) {
		this.fileHandle = fileHandle;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public Date getFileDate() {
		return fileDate;
	}
	public void setFileDate(Date fileDate) {
		this.fileDate = fileDate;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getMotion() {
		return motion;
	}
	public void setMotion(int motion) {
		this.motion = motion;
	}
	public boolean isFavorite() {
		return favorite;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	public int getThumbSize() {
		return thumbSize;
	}
	public void setThumbSize(int thumbSize) {
		this.thumbSize = thumbSize;
	}
	public byte[] getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * Returns the Camera row id stored in cam_id. The value is 0 until a caller sets it.
	 */
	public int getCamID() {
		return cam_id;
	}
	public void setCamID(int cam_id) {
		this.cam_id = cam_id;
	}
}
