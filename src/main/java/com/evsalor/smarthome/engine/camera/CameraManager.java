/*
 * Keeps the process-wide list of SHCamera objects, which is filled from the camera database the
 * first time the singleton is built. Callers add cameras in memory, look them up by list index,
 * uid or remote camera id, and remove them, which also clears their files, messages and database
 * row. The static context must be set through setContext before getInstance is first called,
 * because the constructor already builds cameras with it. clear() empties the list and resets the
 * load flag so the next getCameras reloads from the database. release() drops both the list and
 * the singleton.
 */
package com.evsalor.smarthome.engine.camera;

import android.content.Context;
import android.os.Environment;

import com.evsalor.baseutil.io.CleanCacheUtil;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.baseutil.push.PushCallback;
import com.evsalor.baseutil.push.PushManager;
import com.evsalor.smarthome.engine.messagecenter.MessageCenterManager;
import com.evsalor.smarthome.shdb.api.CameraDB;
import com.evsalor.smarthome.shdb.api.CameraDBHelper;
import com.evsalor.smarthome.shdb.model.Camera;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CameraManager {

    private final static String TAG = CameraManager.class.getSimpleName();
    private static CameraManager instance = null;
    /**
     * Shared by all instances; used when building cameras from the database, and when removeCamera
     * clears caches and message-center data.
     */
    private static Context context = null;
    /**
     * Guards loadCamerasFromDB so rows are copied into the list only once; only clear() sets it
     * back to false.
     */
    private boolean loadOnce = false;
    private List<SHCamera> cameras = new ArrayList<>();

    private CameraManager() {
        loadCamerasFromDB();
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public static void setContext(Context context) {
        CameraManager.context = context;
    }

    /**
     * Returns the live list field itself, so the caller sees later adds and removes; after clear()
     * it triggers a reload first.
     */
    public List<SHCamera> getCameras() {
        if (!loadOnce)
            loadCamerasFromDB();
        return cameras;
    }

    /**
     * Returns 0 when added and -1 when a camera with the same remote id is already listed; only
     * the in-memory list changes, no database row is written here.
     */
    public int addCamera(SHCamera camera) {

        if (!isCameraExist(camera)) {
            cameras.add(camera);
            return 0;
        } else {
            AppLog.e(TAG, "addCamera" +
                    " uid = " + camera.getUid() +
                    ", remoteCameraId = " + camera.getRemoteCamId() + ", camera is exist");
            return -1;
        }
    }

    /**
     * Steps in order: delete the cache folder DCIM/ODLive/<remoteCamId>/ under external storage,
     * delete message-center data by uid, drop the camera from the list, and delete the database
     * row by remote id. It returns 0 in every case.
     */
    public int removeCamera(SHCamera camera) {
        AppLog.d(TAG, "removeCamera" +
                ", uid = " + camera.getUid() +
                ", remoteCameraId = " + camera.getRemoteCamId());
        List<String> filePaths = new LinkedList<>();
        String filePath = Environment.getExternalStorageDirectory().toString();
        filePaths.add(filePath + "/DCIM/ODLive/" + camera.getRemoteCamId() + "/");
        CleanCacheUtil.clearAllCache(context, filePaths);

        MessageCenterManager.getInstance(context).deleteMessageCenter(camera.getUid());
        cameras.remove(camera);
        CameraDBHelper.removeCamera(camera.getRemoteCamId());
        return 0;
    }

    public SHCamera getCamera(int index) {
        // An index at or past the list size gives null instead of an exception.
        if (index < cameras.size()) {
            return cameras.get(index);
        }
        return null;
    }

    /**
     * Linear scan that skips cameras whose uid is null or empty; the first match is returned, and
     * a null uid argument matches nothing.
     */
    public SHCamera getCamera(String uid) {
        for (int i = 0; i < cameras.size(); i++) {
            String cameraUid = cameras.get(i).getUid();
            if (cameraUid != null && !cameraUid.isEmpty()) {
                if (cameraUid.equals(uid)) {
                    return cameras.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Same scan as the uid lookup, but keyed on the remote camera id.
     */
    public SHCamera getCameraByRemoteCamId(String remoteCamId) {
        for (int i = 0; i < cameras.size(); i++) {
            String camRemoteCamId = cameras.get(i).getRemoteCamId();
            if (camRemoteCamId != null && !camRemoteCamId.isEmpty()) {
                if (camRemoteCamId.equals(remoteCamId)) {
                    return cameras.get(i);
                }
            }
        }
        return null;
    }

    public int getCameraCount() {
        return cameras.size();
    }

    /**
     * Synchronized on the manager. For each database row it builds an SHCamera from the stored
     * fields, attaches the row, and copies admin, push type, password protection, remote id, add
     * time and firmware/hardware versions. loadOnce is set only after the loop ends. It always
     * returns 0.
     */
    private synchronized int loadCamerasFromDB() {
        AppLog.d(TAG, "loadCamerasFromDB loadOnce=" + loadOnce);
        if (!loadOnce) {
            List<CameraDB> cameraDbList = CameraDBHelper.getCameras();
            for (int i = 0; i < cameraDbList.size(); i++) {
                Camera cam = cameraDbList.get(i).getCamera();
                AppLog.d(TAG, "loadCamerasFromDB cam.getPvTime()=" + cam.getPvTime());
                SHCamera camera = new SHCamera(context, cam.getUid(), cam.getCamName(),
                        cam.getPassword(), cam.getPvTime(), cam.getPvThumb(), cam.getMpbTime());
                camera.attachDB(cameraDbList.get(i));

                boolean isAdmin = cam.getIsAdmin();
                // Only admin cameras switch upgrade checking on; for other cameras the flag is
                // left as it is.
                if (isAdmin) {
                    camera.getCameraVersion().setCheckUpgrade(isAdmin);
                }

                int pushType = cam.getPushType();
                boolean passwordProtection = cam.getPasswordProtection();
                String remoteCamId = cam.getRemoteCamId();
                camera.setAdmin(isAdmin);
                camera.setPushType(pushType);
                camera.setPasswordProtection(passwordProtection);
                camera.setRemoteCamId(remoteCamId);
                camera.setAddTime(cam.getAddTime());
                camera.setFwVersion(cam.getFwVersion());
                camera.setHwVersion(cam.getHwVersion());
                cameras.add(camera);
            }
            loadOnce = true;
        }
        return 0;
    }

    /**
     * Duplicates are decided by remote camera id, not uid; listed entries with a null remote id
     * are skipped, and a null argument counts as not existing.
     */
    private boolean isCameraExist(SHCamera camera) {
        if (camera == null)
            return false;

        for (SHCamera cam : cameras) {
            if (cam == null || cam.getRemoteCamId() == null)
                continue;
            if (cam.getRemoteCamId().equals(camera.getRemoteCamId())) {
                AppLog.e(TAG, "isCameraExist" +
                        " uid = " + cam.getUid() +
                        ", remoteCameraId = " + cam.getRemoteCamId() + ", camera is exist");
                return true;
            }
        }
        return false;
    }

    /**
     * Uid-based check; a null uid returns false, and entries with a null uid are skipped.
     */
    public boolean isCameraExist(String uid) {
        if (uid == null)
            return false;

        for (SHCamera cam : cameras) {
            if (cam == null || cam.getUid() == null)
                continue;
            if (cam.getUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        if (cameras != null) {
            cameras.clear();
            cameras = null;
        }
        // Clearing the static reference makes the next getInstance build a fresh manager, which
        // reloads from the database.
        instance = null;
    }

    /**
     * Calls exit on every listed camera, then unLoadTUTKLib, which runs even when the list is
     * empty.
     */
    public void exitAll() {
        if (cameras != null && !cameras.isEmpty()) {
            for (SHCamera camera : cameras) {
                camera.exit();
            }
        }
        SHCamera.unLoadTUTKLib();
    }

    /**
     * Exits every camera whose uid differs from the given one, leaving the matching camera
     * running.
     */
    public void exitAllExceptOne(String uid) {
        if (cameras == null || cameras.isEmpty()) {
            return;
        }
        for (SHCamera camera : cameras) {
            if (!camera.getUid().equals(uid)) {
                camera.exit();
            }
        }
    }

    public void clear() {
        if (cameras != null) {
            cameras.clear();
        }
        // Keeps the singleton but makes the next getCameras call reload from the database.
        loadOnce = false;
    }

    public void unmappingAllCamera() {
        if (cameras == null || cameras.isEmpty()) {
            return;
        }
        for (SHCamera camera : cameras) {
            // Each unmapping is requested through the PushManager callback; the outcome is only
            // logged, and the method does not wait for it.
            PushManager.getInstance().unmapping(camera.getUid(), new PushCallback() {
                @Override
                public void onSuccess() {
                    AppLog.i(TAG, "unmappingAllCamera[" + camera.getUid() + "]  onSuccess");
                }

                @Override
                public void onError(int error) {
                    AppLog.e(TAG, "unmappingAllCamera[" + camera.getUid() + "] onError: " + error);
                }
            });
        }
    }

}
