/*
 * LitePal model of one saved camera row. DataSupport maps each private field to a column named
 * after it and provides save and the queries, so renaming or retyping a field changes the table.
 * Besides the connection data, the row holds the last preview time and thumbnail, the last
 * album-view time, the ownership and push settings, the remote id, when the camera was added, and
 * the firmware and hardware versions.
 */
package com.evsalor.smarthome.shdb.model;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * One saved camera. FileInfo, DayFileCount and Message rows point at it through cam_id, which
 * holds this row's id.
 */
public class Camera extends DataSupport {

	/**
	 * Row id set by LitePal on save.
	 */
	private int id;
	/**
	 * This is the device id that SHCamera.connect uses by default and that
	 * CameraDBHelper.getCamera searches by.
	 */
	private String uid;
	private String camName;
	private String password;
	private Date pvTime;
	/**
	 * The thumbnail bytes are stored as a blob column and are written together with pvTime by
	 * updatePvThumbnail.
	 */
	private byte[] pvThumb;
	private Date mpbTime;
	/**
	 * The column is named isAdmin after the field, which is why the accessors are getIsAdmin and
	 * setIsAdmin.
	 */
	private boolean isAdmin;
	private int pushType;
	private boolean passwordProtection;
	private String remoteCamId;
	private Date addTime;
	private String fwVersion;
	private String hwVersion;

	/**
	 * id has no setter. It is 0 until LitePal saves the row, and the saved value is what the other
	 * tables keep in cam_id.
	 */
	public int getId() {
		return id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCamName() {
		return camName;
	}
	public void setCamName(String camName) {
		this.camName = camName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Date getPvTime() {
		return pvTime;
	}
	public void setPvTime(Date pvTime) {
		this.pvTime = pvTime;
	}
	public byte[] getPvThumb() {
		return pvThumb;
	}
	public void setPvThumb(byte[] pvThumb) {
		this.pvThumb = pvThumb;
	}
	public Date getMpbTime() {
		return mpbTime;
	}
	public void setMpbTime(Date mpbTime) {
		this.mpbTime = mpbTime;
	}
	public boolean getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	public int getPushType() {
		return pushType;
	}
	public void setPushType(int pushType) {
		this.pushType = pushType;
	}
	public boolean getPasswordProtection() {
		return passwordProtection;
	}
	public void setPasswordProtection(boolean passwordProtection) {
		this.passwordProtection = passwordProtection;
	}
	public String getRemoteCamId() {
		return remoteCamId;
	}
	public void setRemoteCamId(String remoteCamId) {
		this.remoteCamId = remoteCamId;
	}
	public Date getAddTime() {
		return addTime;
	}
	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
	public String getFwVersion() {
		return fwVersion;
	}
	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}
	public String getHwVersion() {
		return hwVersion;
	}
	public void setHwVersion(String hwVersion) {
		this.hwVersion = hwVersion;
	}
}
