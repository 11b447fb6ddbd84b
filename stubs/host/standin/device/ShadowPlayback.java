/*
 * Each call first looks up its session through SimCameras.session and answers err(-11) when the id
 * is unknown, and camera file maps are read and changed under the SimCameras class lock. Setting
 * the favourite tag rebuilds the file's ICatchFile with only the tag flag changed. A held download
 * writes the first half of the file's bytes, records the local path in heldDownloads and raises no
 * completion event. Cancel removes that path from every camera's held downloads and deletes the
 * local file, whether or not a download was held.
 */
package standin.device;

import com.lannotix.smarthome.Playback;
import com.lannotix.smarthome.type.ICatchFile;
import com.lannotix.smarthome.type.NativeFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import static standin.device.SimCameras.TRUE;
import static standin.device.SimCameras.err;
import static standin.device.SimCameras.str;

/**
 * Device stand-in for the SD-card album: files listed by day through the session's filter,
 * per-day counts, delete, favourite tag, and download (writes the file, then event 117 with
 * intVal1 0 and intVal2 the file handle; a camera can hold downloads halfway or fail them).
 */
@Implements(Playback.class)
public class ShadowPlayback {

    /** storageID is the day, "yyyy/MM/dd". */
    @Implementation
    protected String nativeListFiles(int sessionID, String storageID, int fileType, int imageFormat) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        JSONArray list = new JSONArray();
        try {
            synchronized (SimCameras.class) {
                for (SimCameras.SimFile f : SimCameras.filesOfDay(s, storageID)) {
                    if (fileType == 0 || (fileType & f.info.getFileType()) != 0) {
                        list.put(new JSONObject(NativeFile.toICatchFile(f.info)));
                    }
                }
            }
        } catch (JSONException e) {
            return err(-17);
        }
        return str(list.toString());
    }

    /** {"datelist":[{"date":"yyyy/MM/dd","filenumber":n}]} for the days from start to stop with files. */
    @Implementation
    protected String nativeGetFilesStorageInfo(int sessionID, String start, String stop) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        Map<String, Integer> days = new TreeMap<>();
        synchronized (SimCameras.class) {
            for (SimCameras.SimFile f : s.cam.files.values()) {
                String day = f.info.getFileDate();
                if (day.compareTo(start) >= 0 && day.compareTo(stop) <= 0
                        && SimCameras.passes(s.filter, f.info)) {
                    days.put(day, days.containsKey(day) ? days.get(day) + 1 : 1);
                }
            }
        }
        try {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> e : days.entrySet()) {
                list.put(new JSONObject().put("date", e.getKey()).put("filenumber", e.getValue()));
            }
            return str(new JSONObject().put("datelist", list).toString());
        } catch (JSONException e) {
            return err(-17);
        }
    }

    @Implementation
    protected String nativeSetFilesFilter(int sessionID, String filter) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        s.filter = filter;
        return TRUE;
    }

    @Implementation
    protected String nativeGetFilesFilter(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? err(-11) : str(s.filter);
    }

    @Implementation
    protected String nativeDeleteFile(int sessionID, String remoteFile) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        ICatchFile file = NativeFile.toICatchFile(remoteFile);
        synchronized (SimCameras.class) {
            return s.cam.files.remove(file.getFileHandle()) == null ? err(-8) : TRUE;
        }
    }

    @Implementation
    protected String nativeSetFileTag(int sessionID, String remoteFile, boolean tag) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        synchronized (SimCameras.class) {
            SimCameras.SimFile f = s.cam.files.get(NativeFile.toICatchFile(remoteFile).getFileHandle());
            if (f == null) {
                return err(-8);
            }
            ICatchFile i = f.info;
            f.info = new ICatchFile(i.getFileHandle(), i.getFileType(), i.getFilePath(), i.getFileName(), i.getGuid(),
                    i.getFileSize(), i.getFileDate(), i.getFileTime(), i.getFrameRate(), i.getFileWidth(),
                    i.getFileHeight(), i.getFileMotion(), tag, i.getFileDuration(), i.getFileProtection(),
                    i.getThumbSize());
            return TRUE;
        }
    }

    @Implementation
    protected String nativeDownloadFile(int sessionID, String remoteFile, String localFile) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        SimCameras.SimFile f;
        synchronized (SimCameras.class) {
            f = s.cam.files.get(NativeFile.toICatchFile(remoteFile).getFileHandle());
        }
        if (f == null) {
            return err(-8);
        }
        if (s.cam.failDownloads) {
            return err(-9);
        }
        if (s.cam.holdDownloads) {
            synchronized (SimCameras.class) {
                s.cam.heldDownloads.put(localFile, f);
            }
            return ShadowControl.write(new File(localFile), Arrays.copyOf(f.data, f.data.length / 2)) ? TRUE : err(-9);
        }
        if (!ShadowControl.write(new File(localFile), f.data)) {
            return err(-9);
        }
        SimCameras.event(s.cam, 117, 0, f.info.getFileHandle(), f.info.getFileName(), null);
        return TRUE;
    }

    /** The argument is the local file (Playback passes it so): its size so far. */
    @Implementation
    protected String nativeGetDownloadedFileSize(int sessionID, String localFile) {
        if (SimCameras.session(sessionID) == null) {
            return err(-11);
        }
        File file = new File(localFile);
        return file.exists() ? "RET_LONG::" + file.length() : err(-8);
    }

    @Implementation
    protected String nativeCancelDownloadFile(int sessionID, String remoteFile, String localFile) {
        if (SimCameras.session(sessionID) == null) {
            return err(-11);
        }
        synchronized (SimCameras.class) {
            for (SimCameras.Cam cam : SimCameras.cams.values()) {
                cam.heldDownloads.remove(localFile);
            }
        }
        new File(localFile).delete();
        return TRUE;
    }
}
