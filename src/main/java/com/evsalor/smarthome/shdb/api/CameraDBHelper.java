/*
 * Static entry points for finding, adding, listing and removing cameras in the LitePal store.
 * addCamera upserts by uid, getCamera and getCameras wrap rows in CameraDB, and removeCamera
 * deletes a camera found by its remote id together with its FileInfo, DayFileCount and Message
 * rows.
 */
package com.evsalor.smarthome.shdb.api;

import com.evsalor.smarthome.shdb.model.Camera;
import com.evsalor.smarthome.shdb.model.DayFileCount;
import com.evsalor.smarthome.shdb.model.FileInfo;
import com.evsalor.smarthome.shdb.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CameraDBHelper {

	public static void addCamera(String camName, String uid, String password)
	{
		Camera camera;
		List<Camera> list = DataSupport.where("uid = ?", uid).find(Camera.class);
		// An existing uid is updated in place, so calling this twice for one uid leaves a single
		// row with the latest name and password.
		if(list.size() == 0)
		{
			camera = new Camera();
		} else {
			camera = list.get(0);
		}
		camera.setCamName(camName);
		camera.setUid(uid);
		camera.setPassword(password);
		camera.save();
	}

	public static CameraDB getCamera(String uid)
	{
		List<Camera> list = DataSupport.where("uid == ?",uid).find(Camera.class);
		if(list.size() == 0)
		{
			return null;
		}
		return new CameraDB(list.get(0));
	}

	public static void removeCamera(String remoid)
	{
		List<Camera> list = DataSupport.where("remoteCamId == ?", remoid).find(Camera.class);
		if(list.size() == 0)
		{
			return;
		}
		// The linked rows are deleted first, keyed by the local id; only the first camera matching
		// the remote id is removed.
		DataSupport.deleteAll(FileInfo.class, "cam_id = ?", Integer.toString(list.get(0).getId()));
		DataSupport.deleteAll(DayFileCount.class, "cam_id = ?", Integer.toString(list.get(0).getId()));
		DataSupport.deleteAll(Message.class, "cam_id = ?", Integer.toString(list.get(0).getId()));
		DataSupport.delete(Camera.class, list.get(0).getId());
	}

	public static List<CameraDB> getCameras()
	{
		// Oldest addTime first; each row gets its own CameraDB wrapper.
		List<Camera> list = DataSupport.order("addTime asc").find(Camera.class);
		List<CameraDB> cameras = new ArrayList<CameraDB>(list.size());
		for(int index = 0; index < list.size(); index++)
		{
			cameras.add(new CameraDB(list.get(index)));
		}
		return cameras;
	}

}
