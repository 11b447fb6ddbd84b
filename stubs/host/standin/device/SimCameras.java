package standin.device;

import com.lannotix.smarthome.type.ICatchFile;
import com.lannotix.smarthome.type.NativeFile;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Device stand-in: the state of the simulated cameras behind the Shadow* classes of this package
 * (which stand in for the native camera SDK and the SmartLink library). Answers use the SDK's
 * "TAG::value" encoding; errors are "RET_ERR::code" with the SDK's codes.
 *
 * Static API for tests and the start:
 * <pre>
 *   Cam cam = SimCameras.add("UID1", "pw");   // an online camera, default properties, SD card with
 *                                              // 3 files today and 2 yesterday
 *   cam.asleep = true; cam.online = false;     // reachability (enableTutk fails with -97 / -96)
 *   cam.props.put(id, value);                  // trans-property values (Integer or String)
 *   SimCameras.get(uid), SimCameras.remove(uid), SimCameras.reset()
 *   SimCameras.qrString(uid)                   // the text of the QR code on the camera
 *   SimCameras.waitForSetup(uid)               // the camera SmartLink provisioning will find
 *   SimCameras.readSetupQr(text)               // that camera reads the app's setup QR code
 *   SimCameras.event(cam, eventID, int1, int2) // queue an event to every session on the camera
 * </pre>
 * A session checks the password at prepare (RET_ERR::-90); an unknown uid is RET_ERR::-101.
 */
public final class SimCameras {
    public static final String SDK_VERSION = "3.5.12-sim";
    public static final String QR_PREFIX = "SIMQR:";
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy/MM/dd");

    public static class SimFile {
        public ICatchFile info;
        public byte[] data;
        public byte[] thumb;
    }

    public static class Cam {
        public final String uid;
        public String password;
        public boolean online = true;
        public boolean asleep = false;
        public final Map<Integer, Object> props = new HashMap<>();
        public final Map<Integer, SimFile> files = new LinkedHashMap<>();
        public final TreeSet<Integer> faces = new TreeSet<>();
        public String wifiSsid;
        public String wifiPassword;
        public int audioFramesReceived;
        int nextHandle = 1;
        /** Album downloads: held ones stop halfway until finishDownloads; failing ones end in error -9. */
        public boolean holdDownloads;
        public boolean failDownloads;
        final Map<String, SimFile> heldDownloads = new LinkedHashMap<>();

        Cam(String uid, String password) {
            this.uid = uid;
            this.password = password;
        }
    }

    /** One connection; created by nativeCreateJniSession, tied to a camera by enableTutk. */
    static class Sess {
        final int id;
        Cam cam;
        boolean prepared;
        String imagePath;
        String videoPath;
        boolean recording;
        String filter = "{\"type\":0,\"monitor\":0,\"favorite\":0}";
        Stream preview;
        Stream playback;
        boolean muted;
        String password;

        Sess(int id) {
            this.id = id;
        }
    }

    /** A running stream: frames are paced at 30 fps from its start time. */
    static class Stream {
        final long start = System.currentTimeMillis();
        final double length;
        int videoFrames;
        int audioFrames;
        boolean paused;
        boolean ended;
        double offset;

        Stream(double length) {
            this.length = length;
        }
    }

    static final Map<String, Cam> cams = new LinkedHashMap<>();
    static final Map<Integer, Sess> sessions = new HashMap<>();
    static final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    static int nextSession = 1;
    static String setupUid;

    private SimCameras() {
    }

    public static synchronized Cam add(String uid, String password) {
        Cam cam = new Cam(uid, password);
        defaults(cam);
        Calendar day = Calendar.getInstance();
        addFile(cam, day.getTime(), "08:15:00", 4, 2);
        addFile(cam, day.getTime(), "09:30:10", 1, 4);
        addFile(cam, day.getTime(), "10:02:45", 4, 2);
        day.add(Calendar.DAY_OF_MONTH, -1);
        addFile(cam, day.getTime(), "18:20:00", 1, 4);
        addFile(cam, day.getTime(), "19:45:30", 4, 2);
        cams.put(uid, cam);
        return cam;
    }

    public static synchronized Cam get(String uid) {
        return cams.get(uid);
    }

    public static synchronized void remove(String uid) {
        cams.remove(uid);
    }

    public static synchronized void reset() {
        cams.clear();
        sessions.clear();
        events.clear();
        setupUid = null;
    }

    /** Writes the rest of every held download and sends each one's end event 117. */
    public static void finishDownloads(Cam cam) {
        Map<String, SimFile> held;
        synchronized (SimCameras.class) {
            held = new LinkedHashMap<>(cam.heldDownloads);
            cam.heldDownloads.clear();
        }
        for (Map.Entry<String, SimFile> e : held.entrySet()) {
            ShadowControl.write(new java.io.File(e.getKey()), e.getValue().data);
            event(cam, 117, 0, e.getValue().info.getFileHandle(), e.getValue().info.getFileName(), null);
        }
    }

    public static String qrString(String uid) {
        return QR_PREFIX + "uid=" + uid + "&admin=1&expires=0";
    }

    public static synchronized void waitForSetup(String uid) {
        setupUid = uid;
    }

    /**
     * The camera waiting for setup (waitForSetup) reads the setup QR code the app shows (JSON with
     * "ssid" and "password"): it joins that Wi-Fi and comes online. Null when none is waiting.
     */
    public static synchronized Cam readSetupQr(String text) throws org.json.JSONException {
        Cam cam = setupUid == null ? null : cams.get(setupUid);
        if (cam == null) {
            return null;
        }
        org.json.JSONObject json = new org.json.JSONObject(text);
        cam.wifiSsid = json.getString("ssid");
        cam.wifiPassword = json.getString("password");
        cam.online = true;
        cam.asleep = false;
        setupUid = null;
        return cam;
    }

    /** Queues an event (as the native event string) for every prepared session on the camera. */
    public static synchronized void event(Cam cam, int eventID, int int1, int int2) {
        event(cam, eventID, int1, int2, null, null);
    }

    static synchronized void event(Cam cam, int eventID, int int1, int int2, String str1, ICatchFile file) {
        for (Sess s : sessions.values()) {
            if (s.cam == cam && s.prepared) {
                events.add("eventID=" + eventID + ";sessionID=" + s.id + ";intVal1=" + int1
                        + ";intVal2=" + int2 + ";stringValue1=" + str1
                        + (file == null ? "" : ";fileVal1:" + NativeFile.toICatchFile(file)));
            }
        }
    }

    /** Runs the action a moment later on its own thread (what the camera sends after a request). */
    static void later(final Runnable action) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                pause(100);
                action.run();
            }
        }, "sim-later");
        t.setDaemon(true);
        t.start();
    }

    /** Event 57093: free and total MB of the SD card (65520 is its capacity), or -2 when it has none. */
    static synchronized void sdStatusEvent(Cam cam) {
        int capacity = cam.props.get(65520) instanceof Integer ? (Integer) cam.props.get(65520) : 0;
        if (capacity <= 0) {
            event(cam, 57093, -2, 0);
            return;
        }
        long used = 0;
        for (SimFile f : cam.files.values()) {
            used += f.data.length;
        }
        event(cam, 57093, capacity - (int) (used >> 20), capacity);
    }

    /** The number of prepared sessions (connected clients) on the camera. */
    static synchronized int clients(Cam cam) {
        int n = 0;
        for (Sess s : sessions.values()) {
            if (s.cam == cam && s.prepared) {
                n++;
            }
        }
        return n;
    }

    /** Blocks up to a second for the next event; null when there is none. */
    static String nextEvent() {
        try {
            return events.poll(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    static void defaults(Cam cam) {
        Map<Integer, Object> p = cam.props;
        p.clear();
        p.put(65280, 1);        // PIR status
        p.put(65281, 2);        // PIR sensitivity
        p.put(65284, 1);
        p.put(65285, 15);       // recording length
        p.put(65287, 1);        // push message status
        p.put(65313, "{\"locate\":\"\",\"timezone\":\"GMT+00:00\",\"daylight\":\"0\",\"city\":\"\"}");
        p.put(65314, 30);       // sleep time
        p.put(65315, 50);       // light frequency
        p.put(65317, "{\"hardwareVersion\":\"HW1.0\",\"firmwareVersion\":\"1.0.0\",\"serialNumber\":\"SN"
                + cam.uid + "\"}");
        p.put(65319, 0);        // ultra power saving
        p.put(65321, 1);        // supports firmware upgrade
        p.put(65344, "1280x720 30");
        p.put(65345, "1920x1080");
        p.put(65346, 50);       // brightness
        p.put(65347, 1);        // white balance
        p.put(65348, 60);       // mic volume
        p.put(65349, 70);       // speaker volume
        p.put(65350, 80);       // wifi signal
        p.put(65351, 90);       // battery level
        p.put(65352, 0);
        p.put(65354, "");       // last preview time
        p.put(65355, 0);        // new file count
        p.put(65356, 0);        // charge status
        p.put(65516, 0);
        p.put(65520, 32 * 1024); // SD card capacity (MB)
        p.put(65525, 0);        // tamper alarm
        for (int id = 52992; id <= 53000; id++) {
            p.put(id, 1);
        }
        p.put(52998, 0);        // video recording status
    }

    /** Supported values (GET_SUPPORTED) as the propertyString the SDK gives. */
    static String supported(int id) {
        switch (id) {
            case 65344: return "{\"type\":\"enum\",\"values\":[\"1280x720 30\",\"1920x1080 30\"]}";
            case 65345: return "{\"type\":\"enum\",\"values\":[\"1920x1080\",\"1280x720\"]}";
            case 65347: return "{\"type\":\"enum\",\"values\":[1,2,3,4]}";
            case 65315: return "{\"type\":\"enum\",\"values\":[50,60]}";
            case 65281: return "{\"type\":\"range\",\"values\":{\"min\":0,\"max\":4,\"step\":1}}";
            case 65285: return "{\"type\":\"range\",\"values\":{\"min\":10,\"max\":60,\"step\":5}}";
            case 65314: return "{\"type\":\"range\",\"values\":{\"min\":10,\"max\":120,\"step\":10}}";
            default: return "{\"type\":\"range\",\"values\":{\"min\":0,\"max\":100,\"step\":1}}";
        }
    }

    static synchronized SimFile addFile(Cam cam, Date day, String time, int type, int motion) {
        SimFile f = new SimFile();
        int handle = cam.nextHandle++;
        f.thumb = jpeg(160, 90, handle);
        f.data = type == 4 ? jpeg(1280, 720, handle) : video(handle);
        String name = (type == 4 ? "IMG_" : "VID_") + String.format("%04d", handle) + (type == 4 ? ".JPG" : ".MP4");
        f.info = new ICatchFile(handle, type, "/SD/" + name, name, cam.uid, f.data.length, DAY.format(day), time,
                type == 4 ? 0 : 30, 1280, 720, motion, false, type == 4 ? 0 : 10, false, f.thumb.length);
        cam.files.put(handle, f);
        return f;
    }

    public static byte[] jpeg(int w, int h, int seed) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color((seed * 70) % 256, (seed * 130) % 256, (seed * 40 + 90) % 256));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static byte[] video(int seed) {
        byte[] data = new byte[48 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + seed);
        }
        return data;
    }

    static List<SimFile> filesOfDay(Sess s, String day) {
        String d = day.replace('-', '/');
        List<SimFile> list = new ArrayList<>();
        for (SimFile f : s.cam.files.values()) {
            if (f.info.getFileDate().equals(d) && passes(s.filter, f.info)) {
                list.add(f);
            }
        }
        return list;
    }

    /** The filter is ICatchFileFilter's JSON: type, monitor and tag bit masks (tag 1 untagged, 2 favourite), 0 for all. */
    static boolean passes(String filter, ICatchFile f) {
        try {
            org.json.JSONObject j = new org.json.JSONObject(filter);
            int type = j.optInt("type"), monitor = j.optInt("monitor"), fav = j.optInt("favorite");
            return (type == 0 || (type & f.getFileType()) != 0)
                    && (monitor == 0 || (monitor & f.getFileMotion()) != 0)
                    && (fav == 0 || (fav & (f.getFileFavorite() ? 2 : 1)) != 0);
        } catch (org.json.JSONException e) {
            return true;
        }
    }

    static final String TRUE = "RET_BOOL::true";

    static String err(int code) {
        return "RET_ERR::" + code;
    }

    static String str(String value) {
        return "RET_STRING::" + value;
    }

    static String num(int value) {
        return "RET_INT::" + value;
    }

    /** The prepared session with this id, or null. */
    static synchronized Sess session(int id) {
        Sess s = sessions.get(id);
        return s != null && s.prepared && s.cam != null ? s : null;
    }

    static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, (byte) 0xDA, 0x01, 0x40, 0x16, (byte) 0xE8};
    static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80};

    static String videoFormat(double length) {
        return "{\"mineType\":\"video/avc\",\"codec\":41,\"fps\":30,\"videoW\":1280,\"videoH\":720,"
                + "\"bitrate\":2000000,\"durationUs\":" + (long) (length * 1000000) + ",\"maxInputSize\":65536,\"gop\":30}";
    }

    static final String AUDIO_FORMAT = "{\"codec\":129,\"frequency\":8000,\"nChannels\":1,\"sampleBits\":16}";

    static String csd(byte[] source, byte[] buffer) {
        System.arraycopy(source, 0, buffer, 0, source.length);
        return num(source.length);
    }

    /**
     * The next frame of a stream, paced in real time (30 video frames, 50 audio frames a second):
     * H.264 NAL units (an I-frame every 30) or 20 ms of 8 kHz PCM. Past the stream's length the
     * video stream is closed (-85) and event 67 (video end) is sent; a paused stream says try again.
     */
    static String frame(Cam cam, Stream st, byte[] buffer, boolean video) {
        if (st == null) {
            return err(-18);
        }
        pause(video ? 33 : 20);
        if (st.paused) {
            return err(-5);
        }
        int index = video ? st.videoFrames : st.audioFrames;
        double pts = st.offset + index * (video ? 1 / 30.0 : 0.02);
        if (st.length > 0 && pts >= st.length) {
            if (video && !st.ended) {
                st.ended = true;
                event(cam, 67, 0, 0);
            }
            return err(video ? -85 : -86);
        }
        boolean iFrame = video && index % 30 == 0;
        int size = video ? (iFrame ? 600 : 200) : 320;
        if (buffer.length < size) {
            return err(-6);
        }
        java.util.Arrays.fill(buffer, 0, size, (byte) 0x11);
        if (video) {
            buffer[0] = 0;
            buffer[1] = 0;
            buffer[2] = 0;
            buffer[3] = 1;
            buffer[4] = (byte) (iFrame ? 0x65 : 0x41);
            st.videoFrames++;
        } else {
            st.audioFrames++;
        }
        return str("{\"frameSize\":" + size + ",\"presentationTime\":" + pts + ",\"isIFrame\":" + iFrame
                + ",\"codec\":" + (video ? 41 : 129) + ",\"fps\":30,\"bitrate\":2000000,\"rssi\":-50}");
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
