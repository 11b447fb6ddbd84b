package standin.device;

import com.lannotix.smarthome.Control;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.device.SimCameras.TRUE;
import static standin.device.SimCameras.err;
import static standin.device.SimCameras.num;
import static standin.device.SimCameras.str;

/**
 * Device stand-in for Control's natives: trans-properties read and written on the simulated
 * camera, thumbnails, captures, Wi-Fi, SD format, factory reset, firmware upgrade with progress
 * events (57099), the face library (result event 57101) and remote capture (file-added 57092).
 */
@Implements(Control.class)
public class ShadowControl {

    /**
     * Like the camera, it reports the current SD card state (57093: free MB, capacity MB; -2 with no
     * card) and the number of connected clients (121) shortly after the app subscribes to them.
     */
    @Implementation
    protected String nativeAddEventListener(int sessionID, int eventID) {
        final SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        if (eventID == 57093 || eventID == 121) {
            SimCameras.later(new Runnable() {
                @Override
                public void run() {
                    if (eventID == 57093) {
                        SimCameras.sdStatusEvent(s.cam);
                    } else {
                        SimCameras.event(s.cam, 121, SimCameras.clients(s.cam), 0);
                    }
                }
            });
        }
        return TRUE;
    }

    @Implementation
    protected String nativeDelEventListener(int sessionID, int eventID) {
        return SimCameras.session(sessionID) == null ? err(-11) : TRUE;
    }

    @Implementation
    protected String nativeAddCustomEventListener(int sessionID, int eventID) {
        return SimCameras.session(sessionID) == null ? err(-11) : TRUE;
    }

    @Implementation
    protected String nativeDelCustomEventListener(int sessionID, int eventID) {
        return SimCameras.session(sessionID) == null ? err(-11) : TRUE;
    }

    @Implementation
    protected String nativeSetImagePath(int sessionID, String path) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        s.imagePath = path;
        return TRUE;
    }

    @Implementation
    protected String nativeSetVideoPath(int sessionID, String path) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        s.videoPath = path;
        return TRUE;
    }

    /** Saves the current preview picture as a JPEG at path (a file, or a directory to put it in). */
    @Implementation
    protected String nativeCapture(int sessionID, String path) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        File file = new File(path);
        if (file.isDirectory()) {
            file = new File(file, "CAP_" + System.currentTimeMillis() + ".JPG");
        }
        return write(file, SimCameras.jpeg(1280, 720, s.id)) ? TRUE : err(-9);
    }

    @Implementation
    protected String nativeGetPVThumbnail(int sessionID, String path) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        return write(new File(path), SimCameras.jpeg(320, 180, s.id)) ? TRUE : err(-9);
    }

    @Implementation
    protected String nativeStartVideoRecord(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        s.recording = true;
        synchronized (SimCameras.class) {
            s.cam.props.put(52998, 1);
            SimCameras.event(s.cam, 57104, 1, 0);
        }
        return TRUE;
    }

    /** The camera ends its recording onto its SD card; a video path given by the app also gets a copy. */
    @Implementation
    protected String nativeStopVideoRecord(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        if (!s.recording) {
            return "RET_BOOL::false";
        }
        s.recording = false;
        synchronized (SimCameras.class) {
            Date now = new Date();
            SimCameras.addFile(s.cam, now, new SimpleDateFormat("HH:mm:ss").format(now), 1, 0);
            s.cam.props.put(52998, 0);
            SimCameras.event(s.cam, 57104, 0, 0);
            SimCameras.sdStatusEvent(s.cam);
        }
        if (s.videoPath != null) {
            write(new File(s.videoPath, "REC_" + System.currentTimeMillis() + ".MP4"), SimCameras.video(s.id));
        }
        return TRUE;
    }

    @Implementation
    protected String nativeAlarm(int sessionID) {
        return SimCameras.session(sessionID) == null ? err(-11) : TRUE;
    }

    /** Camera takes a photo onto its SD card and reports it with event 57092. */
    @Implementation
    protected String nativeRemoteCapture(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        synchronized (SimCameras.class) {
            Date now = new Date();
            SimCameras.SimFile f = SimCameras.addFile(s.cam, now, new SimpleDateFormat("HH:mm:ss").format(now), 4, 2);
            SimCameras.event(s.cam, 57105, 1, 0);
            SimCameras.event(s.cam, 57092, f.info.getFileHandle(), 4, f.info.getFileName(), f.info);
        }
        return TRUE;
    }

    /** {"propertyList":[...]} in, the same list with values and status 1 (0 when unknown) out. */
    @Implementation
    protected String nativeGetTransPropertys(int sessionID, String request) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        try {
            JSONArray in = new JSONObject(request).getJSONArray("propertyList");
            JSONArray out = new JSONArray();
            synchronized (SimCameras.class) {
                for (int i = 0; i < in.length(); i++) {
                    out.put(answer(s.cam, in.getJSONObject(i)));
                }
            }
            return str(new JSONObject().put("propertyList", out).toString());
        } catch (JSONException e) {
            return err(-12);
        }
    }

    private static JSONObject answer(SimCameras.Cam cam, JSONObject p) throws JSONException {
        int id = p.getInt("propertyID");
        int commType = p.getInt("commType");
        Object value = cam.props.get(id);
        int status = 1;
        if (commType == 1) {
            Object set = p.getInt("dataType") == 3 ? p.optString("propertyString") : (Object) p.optInt("propertyInt");
            cam.props.put(id, set);
            if (id == 65320) {
                cam.password = String.valueOf(set);
            } else if (id == 65280) {
                SimCameras.event(cam, 57088, p.optInt("propertyInt"), 0);
            }
            value = set;
        } else if (commType == 5) {
            value = SimCameras.supported(id);
        } else if (commType == 2) {
            if (id == 65509) {
                value = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
            } else if (id == 65353) {
                value = SimCameras.jpeg(160, 90, 0).length;
            } else if (value == null) {
                status = 0;
            }
        }
        JSONObject r = new JSONObject();
        r.put("propertyID", id);
        r.put("param", p.optInt("param", -1));
        r.put("commType", commType);
        r.put("dataType", p.optInt("dataType", -1));
        r.put("dataSize", p.optInt("dataSize", -1));
        r.put("propertyInt", value instanceof Integer ? (Integer) value : -1);
        r.put("propertyDouble", -1);
        r.put("propertyString", value instanceof String ? (String) value : "");
        r.put("status", status);
        return r;
    }

    /** {"property":{"propertyID":65505,"param":handle,...}}: copies the file's thumbnail into the buffer. */
    @Implementation
    protected String nativeGetTransThumbnail(int sessionID, String request, byte[] buffer) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        try {
            int handle = new JSONObject(request).getJSONObject("property").getInt("param");
            SimCameras.SimFile f;
            synchronized (SimCameras.class) {
                f = s.cam.files.get(handle);
            }
            if (f == null) {
                return err(-8);
            }
            if (buffer.length < f.thumb.length) {
                return err(-6);
            }
            System.arraycopy(f.thumb, 0, buffer, 0, f.thumb.length);
            return num(f.thumb.length);
        } catch (JSONException e) {
            return err(-12);
        }
    }

    @Implementation
    protected String nativeSetWiFiInfo(int sessionID, String ssid, String password) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        s.cam.wifiSsid = ssid;
        s.cam.wifiPassword = password;
        return TRUE;
    }

    @Implementation
    protected String nativeFormatSDCard(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        synchronized (SimCameras.class) {
            s.cam.files.clear();
        }
        return TRUE;
    }

    @Implementation
    protected String nativeFactoryReset(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        synchronized (SimCameras.class) {
            SimCameras.defaults(s.cam);
        }
        return TRUE;
    }

    /**
     * {"version","size","url":[...]}: the camera downloads the package in four steps, each
     * reported with event 57099 (downloaded, size), then runs the new version.
     */
    @Implementation
    protected String nativeUpgradeFW(int sessionID, String info) {
        final SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        try {
            JSONObject json = new JSONObject(info);
            final String version = json.getString("version");
            final int size = Math.max(1, json.optInt("size", 1));
            Thread upgrade = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int step = 1; step <= 4; step++) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            return;
                        }
                        SimCameras.event(s.cam, 57099, size * step / 4, size);
                    }
                    synchronized (SimCameras.class) {
                        s.cam.props.put(65317, "{\"hardwareVersion\":\"HW1.0\",\"firmwareVersion\":\""
                                + version + "\",\"serialNumber\":\"SN" + s.cam.uid + "\"}");
                    }
                }
            }, "sim-upgrade");
            upgrade.setDaemon(true);
            upgrade.start();
            return TRUE;
        } catch (JSONException e) {
            return err(-12);
        }
    }

    @Implementation
    protected String nativeAddFace(int sessionID, int registerId, int packageSize, String sizes,
                                   byte[] images, boolean checkFace) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        synchronized (SimCameras.class) {
            s.cam.faces.add(registerId);
            SimCameras.event(s.cam, 57101, registerId, 0);
        }
        return TRUE;
    }

    @Implementation
    protected String nativeDeleteFaces(int sessionID, String registerIds) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        try {
            JSONArray ids = new JSONArray(registerIds);
            synchronized (SimCameras.class) {
                for (int i = 0; i < ids.length(); i++) {
                    s.cam.faces.remove(ids.getInt(i));
                }
            }
            return TRUE;
        } catch (JSONException e) {
            return err(-12);
        }
    }

    @Implementation
    protected String nativeGetFaceList(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        synchronized (SimCameras.class) {
            return str(new JSONArray(s.cam.faces).toString());
        }
    }

    /** True when the app's face ids differ from the camera's. */
    @Implementation
    protected String nativeIsNeedSyncFaceData(int sessionID, String registerIds) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        try {
            JSONArray ids = new JSONArray(registerIds);
            java.util.TreeSet<Integer> app = new java.util.TreeSet<>();
            for (int i = 0; i < ids.length(); i++) {
                app.add(ids.getInt(i));
            }
            synchronized (SimCameras.class) {
                return "RET_BOOL::" + !app.equals(s.cam.faces);
            }
        } catch (JSONException e) {
            return err(-12);
        }
    }

    static boolean write(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
