/*
 * Wraps one Camera row stored through LitePal, together with the FileInfo rows linked to it by
 * cam_id. Each camera setter writes the value into the held Camera object and saves it at once, so
 * there is no separate commit step. File methods query, insert, update and delete FileInfo rows
 * limited to this camera's id, and per-day queries use DateUtil day bounds. The addFile overloads
 * upsert by fileHandle: an existing row only has its favorite flag refreshed, while a new row is
 * stamped with this camera's uid and id before saving.
 */
package com.evsalor.smarthome.shdb.api;

import android.util.Log;

import com.evsalor.smarthome.shdb.model.Camera;
import com.evsalor.smarthome.shdb.model.FileInfo;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CameraDB {
    private final String TAG = "CameraDB";
    // 相机DB对象
    private Camera camera;
    //相机uid
    private String uid;

    /**
     * 函数功能：构造函数
     * @param camera 相机对象
     */
    public CameraDB(Camera camera)
    {
        this.camera = camera;
        // The uid is read once here and later stamped on each new FileInfo by addFile.
        this.uid = camera.getUid();
    }

    /**
     * 函数功能：构造函数
     * @param uid 相机id
     */
    public CameraDB(String uid)
    {
        this.uid = uid;
        // Throws instead of returning null when no row matches; if several rows share the uid, the
        // first one found is used.
        List<Camera> list = DataSupport.where("uid = ?", uid).find(Camera.class);
        if (list.size() == 0) {
            throw new RuntimeException("Camera is not in DB: " + uid);
        }
        this.camera = list.get(0);
    }

    // CAMERA FUNCTION

    /**
     * 函数功能：获取当前相机对象
     * @return 返回相机对象
     */
    public Camera getCamera()
    {
        return camera;
    }

    /**
     * 函数功能：设置是否是管理员
     * @param is_admin 是否是管理员
     */
    public void setIsAdmin(boolean is_admin)
    {
        camera.setIsAdmin(is_admin);
        // Every setter saves immediately, so a run of setters makes one database write per call.
        camera.save();
    }

    /**
     * 函数功能：是否是管理员
     * @return 返回是否是管理员
     */
    public boolean getIsAdmin(){
        return camera.getIsAdmin();
    }

    // 远程相机Id
    public void setRemoteCamId(String remote_camid){
        camera.setRemoteCamId(remote_camid);
        camera.save();
    }

    public String getRemoteCamId(){
        return camera.getRemoteCamId();
    }

    public void setAddTime(Date addTime)
    {
        camera.setAddTime(addTime);
        camera.save();
    }

    public void setFwVersion(String fwversion)
    {
        camera.setFwVersion(fwversion);
        camera.save();
    }

    public void setHwVersion(String hwversion)
    {
        camera.setHwVersion(hwversion);
        camera.save();
    }

    public void setPasswordProtection(boolean is_enable)
    {
        camera.setPasswordProtection(is_enable);
        camera.save();
    }

    public boolean getPasswordProtection()
    {
        return camera.getPasswordProtection();
    }

    // PvThumb

    public void updatePvThumbnail(Date time, byte[] pvThumb)
    {
        camera.setPvTime(time);
        camera.setPvThumb(pvThumb);
        camera.save();
    }

    /**
     * Leaves pvTime unchanged, unlike the two-argument overload.
     */
    public void updatePvThumbnail(byte[] pvThumb) {
        camera.setPvThumb(pvThumb);
        camera.save();
    }

    public void updatePvTime(Date time)
    {
        camera.setPvTime(time);
        camera.save();
    }

    public void updateMpbTime(Date time)
    {
        camera.setMpbTime(time);
        camera.save();
    }

    public void updateName(String name)
    {
        camera.setCamName(name);
        camera.save();
    }


    public void updatePushType(int type)
    {
        camera.setPushType(type);
        camera.save();
    }

    public void updatePassword(String password)
    {
        camera.setPassword(password);
        camera.save();
    }

    public void updatePasswordProtection(boolean enabled)
    {
        camera.setPasswordProtection(enabled);
        camera.save();
    }

    public int getFileCount(Date date)
    {
        // The lower bound is inclusive and the upper bound exclusive: begin is local midnight and
        // end is one millisecond before the next midnight.
        long begin = DateUtil.getDayBegin(date).getTime();
        long end = DateUtil.getDayEnd(date).getTime();
        // fileDate is compared as epoch milliseconds, using the same bounds as getFiles so that
        // the count and the list agree for a given day.
        return DataSupport.where("cam_id = " + camera.getId() + " and fileDate >= " + Long.toString(begin) + " and fileDate < " + Long.toString(end)).count(FileInfo.class);
    }

    public List<FileInfo> getFiles(Date date)
    {
        long begin = DateUtil.getDayBegin(date).getTime();
        long end = DateUtil.getDayEnd(date).getTime();
        // Newest first.
        return DataSupport.where("cam_id = " + camera.getId() + " and fileDate >= " + Long.toString(begin) + " and fileDate < " + Long.toString(end)).order("fileDate desc").find(FileInfo.class);
    }

    public FileInfo getFile(int fileHandle)
    {
        // Handles are matched together with cam_id, so equal handles on other cameras are ignored.
        // If this camera has duplicates, the one with the latest fileDate is returned; null means
        // no match.
        List<FileInfo> list = DataSupport.where("cam_id = ? and fileHandle = ?", Integer.toString(camera.getId()), Integer.toString(fileHandle)).order("fileDate desc").find(FileInfo.class);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public List<FileInfo> getFileInRange(Date date)
    {
        // Matches files within 30 seconds on either side of date, both ends exclusive; for
        // example, 12:00:00 gives the range 11:59:30 to 12:00:30.
        long begin = date.getTime() - 30000l;
        long end = date.getTime() + 30000l;
        List<FileInfo> list = DataSupport.where("cam_id = ? and fileDate > ? and fileDate < ?", Integer.toString(camera.getId()), Long.toString(begin), Long.toString(end)).order("fileDate desc").find(FileInfo.class);
        Log.d(TAG, "getFileInRange: " + list.size());
        return list;
    }

    public void addFile(FileInfo newFile)
    {
        // Upsert by handle: an existing row takes only the new favorite flag, so re-adding a file
        // never overwrites its stored size, date or thumbnail.
        FileInfo localFile = getFile(newFile.getFileHandle());
        if(localFile != null)
        {
            localFile.setFavorite(newFile.isFavorite());
            localFile.save();
        } else {
            // Stamping the uid and camera id ties the row to this camera, so the cam_id queries
            // above find it.
            newFile.setUid(this.uid);
            newFile.setCamID(camera.getId());
            newFile.save();
        }
    }

    public void addFile(int fileHandle, int fileType, String filename, long fileSize, Date fileDate, int duration, int motion, boolean favorite, int thumbsize)
    {
        FileInfo localFile = getFile(fileHandle);
        if(localFile != null)
        {
            localFile.setFavorite(favorite);
            localFile.save();
        } else {
            localFile = new FileInfo();
            localFile.setFileHandle(fileHandle);
            localFile.setFileType(fileType);
            localFile.setFilename(filename);
            localFile.setFileDate(fileDate);
            localFile.setDuration(duration);
            localFile.setMotion(motion);
            localFile.setThumbSize(thumbsize);
            localFile.setFileSize(fileSize);
            localFile.setFavorite(favorite);
            localFile.setUid(this.uid);
            localFile.setCamID(camera.getId());
            localFile.save();
        }
    }

    public void addFile(int fileHandle, int fileType, String filename, long fileSize, Date fileDate, int duration, int motion, boolean favorite, int thumbsize, byte[] thumbnail)
    {
        FileInfo localFile = getFile(fileHandle);
        if(localFile != null)
        {
            localFile.setFavorite(favorite);
            localFile.save();
        } else {
            localFile = new FileInfo();
            localFile.setFileHandle(fileHandle);
            localFile.setFileType(fileType);
            localFile.setFilename(filename);
            localFile.setFileDate(fileDate);
            localFile.setDuration(duration);
            localFile.setMotion(motion);
            localFile.setThumbSize(thumbsize);
            localFile.setThumbnail(thumbnail);
            localFile.setFileSize(fileSize);
            // false is stored through LitePal's setToDefault rather than setFavorite(false),
            // because LitePal does not write a field left at its Java default unless it is marked
            // this way.
            if(!favorite)
            {
                localFile.setToDefault("favorite");
            } else {
                localFile.setFavorite(favorite);
            }

            localFile.setUid(this.uid);
            localFile.setCamID(camera.getId());
            localFile.save();

        }
    }

    public void removeFile(int fileHandle)
    {
        // Deletes every row with this handle for this camera, including duplicates.
        DataSupport.deleteAll(FileInfo.class, "cam_id = ? and fileHandle = ?", Integer.toString(camera.getId()), Integer.toString(fileHandle));
    }

    public void removeDayFiles(Date date)
    {
        long begin = DateUtil.getDayBegin(date).getTime();
        long end = DateUtil.getDayEnd(date).getTime();
        // Uses the same day bounds as getFiles, so exactly the rows getFiles lists are
        // deleted.
        DataSupport.deleteAll(FileInfo.class, "cam_id = ? and fileDate >= ? and fileDate < ?", Integer.toString(camera.getId()), Long.toString(begin), Long.toString(end));
    }

    public void removeAllFiles()
    {
        // Removes only this camera's file rows; the Camera row and any DayFileCount rows stay.
        DataSupport.deleteAll(FileInfo.class, "cam_id = ?", Integer.toString(camera.getId()));
    }

    public void updateThumbnail(int fileHandle, byte[] thumbnail)
    {
        FileInfo localFile = getFile(fileHandle);
        if(localFile == null)
        {
            // A missing handle is logged and ignored rather than creating a row, so a thumbnail
            // can only be stored after addFile.
            Log.e(TAG, "can not find file in DB: " + fileHandle);
            return;
        }
        localFile.setThumbnail(thumbnail);
        localFile.save();
    }

    public void setFavorite(int fileHandle, boolean favorite)
    {
        FileInfo localFile = getFile(fileHandle);
        if(localFile == null)
        {
            Log.e(TAG, "can not find file in DB: " + fileHandle);
            return;
        }
        localFile.setFavorite(favorite);
        localFile.save();
    }

}
