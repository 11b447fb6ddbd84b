/*
 * LitePal model for one camera message: id is the database row id, while msgID, msgType, devID and
 * msgTime describe the message. cam_id ties it to a Camera row, fileHandle to FileInfo rows, and
 * msgFile holds stored bytes looked up by timeInSecs.
 */
package com.evsalor.smarthome.shdb.model;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class Message extends DataSupport implements Serializable {

	public int getId() {
		return id;
	}
	private int id;
	private int msgID;//msgID
	private int msgType;
	/**
	 * Only positive values count as a related file in MessageDB.
	 */
	private int fileHandle;
	private String devID;
	private Date msgTime;
	private int cam_id;
	private byte[] msgFile;
	private Date timeInSecs;// key

	public int getMsgID() {
		return msgID;
	}
	public void setMsgID(int id) {
		this.msgID = id;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int type) {
		this.msgType = type;
	}
	public int getFileHandle() {
		return fileHandle;
	}
	public void setFileHandle(int handle) {
		this.fileHandle = handle;
	}
	public Date getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(Date date) {
		this.msgTime = date;
	}
	public String getDevID() {
		return devID;
	}
	public void setDevID(String id) {
		this.devID = id;
	}
	public int getCamID() {
		return cam_id;
	}
	public void setCamID(int cam_id) {
		this.cam_id = cam_id;
	}
	public byte[] getMsgFile() {
		return msgFile;
	}
	public void setMsgFile(byte[] msgFile) {
		this.msgFile = msgFile;
	}
	public Date getTimeInSecs() {
		return timeInSecs;
	}
	public void setTimeInSecs(Date timeInSecs) {
		this.timeInSecs = timeInSecs;
	}
}
