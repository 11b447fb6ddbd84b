/*
 * Stores and queries camera messages through LitePal, scoping instance queries to one camera by
 * matching its row id against the cam_id column. An instance is bound either by looking up a
 * Camera by uid or from a given Camera. Messages link to FileInfo rows by sharing a file handle.
 */
package com.evsalor.smarthome.shdb.api;

import android.util.Log;

import com.evsalor.smarthome.shdb.model.Camera;
import com.evsalor.smarthome.shdb.model.FileInfo;
import com.evsalor.smarthome.shdb.model.Message;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MessageDB {

	private final static String TAG = "MessageDB";
	private String uid;
	private Camera camera;

	/**
	 * Loads the first Camera row with this uid; an unknown uid throws, so later methods can rely
	 * on camera being set.
	 */
	public MessageDB(String uid) {
		this.uid = uid;
		List<Camera> list = DataSupport.where("uid = ?", uid).find(Camera.class);
		if (list.size() == 0) {
			throw new RuntimeException("Camera is not in DB: " + uid);
		}
		camera = list.get(0);
	}

	public MessageDB(Camera cam) {
		camera = cam;
		uid = camera.getUid();
	}
	
	/**
	 * Needs no instance: resolves the camera from the message's device id via CameraDBHelper and
	 * stamps its row id before saving; returns -1 without saving if none is found, otherwise 0.
	 */
	public static int addMessage(Message msg){
		CameraDB cam = CameraDBHelper.getCamera(msg.getDevID());
		if (cam == null){
			Log.e(TAG, "can not find camera: " + msg.getDevID());
			return -1;
		}
		msg.setCamID(cam.getCamera().getId());
		msg.save();
		return 0;
	}
	
	public void addMsgFile(Date timeInSecs, byte[] msgFile){
		Message msg = new Message();
		msg.setDevID(camera.getUid());
		msg.setCamID(camera.getId());
		msg.setTimeInSecs(timeInSecs);
		msg.setMsgFile(msgFile);
		msg.save();
	}
	
	/**
	 * Matches the stored Date by its getTime() millisecond value; returns the first match's bytes,
	 * or null.
	 */
	public byte[] getMsgFile(Date timeInSecs){
		List<Message> msg = DataSupport.where("cam_id = ? and timeInSecs = ?", Integer.toString(camera.getId()), Long.toString(timeInSecs.getTime())).find(Message.class);
		if (msg.size() == 0){
			return null;
		}
		return msg.get(0).getMsgFile();
	}

	public void addMessage(int msgID, int msgType, String devID, Date msgTime){
		Message msg = new Message();
		msg.setMsgID(msgID);
		msg.setMsgType(msgType);
		msg.setDevID(devID);
		msg.setMsgTime(msgTime);
		msg.setCamID(camera.getId());

		msg.save();
	}

	/**
	 * The msgID argument is compared with the row id column, not the msgID field.
	 */
	public Message getMessageInfo(int msgID){
		List<Message> msgList = DataSupport.where("cam_id = ? and id = ?", Integer.toString(camera.getId()), Integer.toString(msgID)).find(Message.class);

		if (msgList.size() == 0) {
			return null;
		}

		return msgList.get(0);
	}

	public void removeMessage(int msgID){
		DataSupport.deleteAll(Message.class, "cam_id = ? and id = ?", Integer.toString(camera.getId()), Integer.toString(msgID));
	}
	
	public void removeAllMessage(){
		DataSupport.deleteAll(Message.class, "cam_id = ?", Integer.toString(camera.getId()));
	}

	/**
	 * Copies the newest matching FileInfo's handle (fileDate desc) onto the message with this row
	 * id; if either lookup is empty, nothing is saved.
	 */
	public void updateMessage(int msgID, int fileHandle){
		List<FileInfo> fileInfoList = DataSupport.where("cam_id = ? and fileHandle = ?", Integer.toString(camera.getId()), Integer.toString(fileHandle)).order("fileDate desc").find(FileInfo.class);
		if (fileInfoList.size() == 0){
			return;
		}
		List<Message> msgList = DataSupport.where("cam_id = ? and id = ?", Integer.toString(camera.getId()), Integer.toString(msgID)).find(Message.class);
		if (msgList.size() == 0) {
			return;
		}
		Log.d(TAG, "message id: " + msgList.get(0).getMsgID());
		Log.d(TAG, "file handle: " + fileInfoList.get(0).getFileHandle());
		
		msgList.get(0).setFileHandle(fileInfoList.get(0).getFileHandle());

		msgList.get(0).save();
	}

	/**
	 * Zero, the int default for a new Message, or any negative handle means no file.
	 */
	public boolean hasReleatedFile(Message msg){
		return msg.getFileHandle() > 0;
	}

	public FileInfo getFileInfo(Message msg){
		if (!hasReleatedFile(msg)){
			return null;
		}

		List<FileInfo> fileInfoList = DataSupport.where("cam_id = ? and fileHandle = ?", Integer.toString(camera.getId()), Integer.toString(msg.getFileHandle())).order("fileDate desc").find(FileInfo.class);
		if (fileInfoList.size() == 0){
			return null;
		}
		
		return fileInfoList.get(0);
	}

	public int getMessageCount(){
		return DataSupport.where("cam_id = ?", Integer.toString(camera.getId())).count(Message.class);
	}

	/**
	 * Results come newest msgTime first.
	 */
	public List<Message> getMessages(int msgType){
		// type 0 returns messages of every type
		if (msgType == 0) {
			return DataSupport.where("cam_id = ?", Integer.toString(camera.getId())).order("msgTime desc").find(Message.class);
		}else {
			return DataSupport.where("cam_id = ? and msgType = ?", Integer.toString(camera.getId()), String.valueOf(msgType)).order("msgTime desc").find(Message.class);
		}
	}
}
