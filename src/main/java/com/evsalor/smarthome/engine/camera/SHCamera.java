/*
 * Represents one camera: its saved attributes, whose setters update the field and then the row
 * through cameraDB, and a connection life cycle. connect opens a session and then builds the event
 * center, properties, control, playback, both streaming objects, talk-back recording and sending,
 * the preview size item and the setting properties, in that order, because each later object takes
 * earlier ones. exit tears these down and releases the audio. connect and exit are synchronized on
 * the instance, while connected is volatile and is read without the lock. The setters need
 * cameraDB, which the first constructor sets and attachDB sets for the second.
 */
package com.evsalor.smarthome.engine.camera;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AutomaticGainControl;

import com.lannotix.smarthome.Control;
import com.lannotix.smarthome.Session;
import com.lannotix.smarthome.type.ICatchEvent;
import com.lannotix.smarthome.type.ICatchEventID;
import com.lannotix.smarthome.util.EventListener;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.control.CameraControl;
import com.evsalor.smarthome.engine.playback.CameraPlayback;
import com.evsalor.smarthome.engine.preview.AudioSender;
import com.evsalor.smarthome.engine.preview.CameraPreviewStreaming;
import com.evsalor.smarthome.engine.preview.PvSizeItem;
import com.evsalor.smarthome.engine.property.CameraProperties;
import com.evsalor.smarthome.engine.property.EventCenter;
import com.evsalor.smarthome.engine.setting.CameraSettingProperty;
import com.evsalor.smarthome.engine.streaming.CameraPlaybackStreaming;
import com.evsalor.smarthome.engine.streaming.CameraStreaming;
import com.evsalor.smarthome.shdb.api.CameraDB;
import com.evsalor.smarthome.shdb.api.CameraDBHelper;
import com.evsalor.smarthome.shdb.api.DateUtil;

import java.util.Date;

/**
 * One camera: its saved attributes, written through to its Camera row, and while connected the
 * session with the device and the objects built on it. Those objects are null before the first
 * connect and are kept, closed, after exit.
 */
public class SHCamera {
    private final static String TAG = SHCamera.class.getSimpleName();
    /**
     * exitAll unloads the library, so connect loads it again when needed.
     */
    private static boolean tutkLoaded = false;

    private Context context;
    private String uid;
    private String camName;
    private String password;
    private Date pvTime;
    private byte[] pvThumb;
    private Date mpbTime;
    private String pvUrl;
    private String remoteCamId;
    private boolean admin;
    private Date addTime;
    private CameraDB cameraDB;
    /**
     * The versions are held only in memory here. setFwVersion and setHwVersion update both this
     * object and the row.
     */
    private CameraVersion cameraVersion = new CameraVersion();

    /**
     * It is volatile so that isConnected, getTutkMode and setMpbTime see a change made by exit on
     * another thread without taking the lock.
     */
    private volatile boolean connected = false;
    private Session session;
    private EventCenter eventCenter;
    private CameraProperties properties;
    private CameraControl control;
    private CameraPlayback playback;
    private CameraStreaming preview;
    private CameraStreaming videoPlayback;
    private AudioRecord audioRecord;
    private AutomaticGainControl automaticGainControl;
    private AudioSender audioSender;
    private PvSizeItem pvSizeItem;
    private CameraSettingProperty settingProperty;

    /**
     * A new camera: its row is created, or found by uid and given the new name and password.
     */
    public SHCamera(Context context, String uid, String camName, String password) {
        this.context = context;
        this.uid = uid;
        this.camName = camName;
        this.password = password;
        // addCamera runs before getCamera so that the lookup by uid finds the row just written.
        CameraDBHelper.addCamera(camName, uid, password);
        this.cameraDB = CameraDBHelper.getCamera(uid);
    }

    /**
     * A camera rebuilt from its row; the caller attaches the row with attachDB.
     */
    public SHCamera(Context context, String uid, String camName, String password, Date pvTime, byte[] pvThumb, Date mpbTime) {
        this.context = context;
        this.uid = uid;
        this.camName = camName;
        this.password = password;
        this.pvTime = pvTime;
        this.pvThumb = pvThumb;
        this.mpbTime = mpbTime;
    }

    public static void loadTUTKLib() {
        // The flag takes the load result, so a failed load is tried again on the next connect.
        tutkLoaded = Session.loadTutkLibrary();
    }

    public static void unLoadTUTKLib() {
        Session.unloadTutkLibrary();
        tutkLoaded = false;
    }

    public static boolean checkDeviceStatus(String uid, boolean useRelay) {
        return Session.checkDeviceStatus(uid, useRelay);
    }

    public void attachDB(CameraDB cameraDB) {
        // This only sets the reference: the row's values are not copied into this object's fields.
        this.cameraDB = cameraDB;
    }

    public void connect() throws Exception {
        // The stored uid is used as the device id.
        connect(uid);
    }

    /**
     * Opens a session to the device by its P2P id with this camera's password. Returns false
     * when the device refuses without an error; the SDK's exceptions (wrong password, device not
     * found, offline, ...) reach the caller. Already connected returns true.
     */
    public synchronized boolean connect(String uuid) throws Exception {
        // A call made while connected builds nothing and keeps the existing session and objects.
        if (connected) {
            return true;
        }
        if (!tutkLoaded) {
            loadTUTKLib();
        }
        Session newSession = new Session();
        // No field has changed yet, so a refusal here leaves nothing to undo.
        if (!newSession.enableTutk(uuid, password)) {
            return false;
        }
        try {
            // Both failure paths after enableTutk call disableTutk so the new session is not left
            // enabled. The fields keep their previous values, and a thrown exception is passed on
            // after the cleanup.
            if (!newSession.prepareSession()) {
                newSession.disableTutk();
                return false;
            }
        } catch (Exception e) {
            newSession.disableTutk();
            throw e;
        }
        // session is assigned only after prepareSession succeeds, so a failed connect leaves the
        // objects from an earlier connection in place.
        session = newSession;
        Control controlClient = session.getControlClient();
        // The order matters: properties takes eventCenter, control takes properties, and playback
        // takes the clients and properties.
        eventCenter = new EventCenter(controlClient);
        properties = new CameraProperties(controlClient, eventCenter);
        control = new CameraControl(controlClient, properties);
        playback = new CameraPlayback(session.getPlaybackClient(), controlClient, properties, uid);
        // The stored album time is handed to the new playback here, because setMpbTime forwards it
        // only while connected.
        playback.setMpbTime(mpbTime);
        preview = new CameraStreaming(context, new CameraPreviewStreaming(session.getPreviewClient()), uid);
        videoPlayback = new CameraStreaming(context, new CameraPlaybackStreaming(session.getVideoPlaybackClient()), uid);
        // Voice communication gives the platform's echo cancelling on the talk-back input.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, AudioSender.FREQUENCY,
                AudioSender.CHANNEL_CONFIGURATION, AudioSender.AUDIO_ENCODING,
                AudioRecord.getMinBufferSize(AudioSender.FREQUENCY, AudioSender.CHANNEL_CONFIGURATION, AudioSender.AUDIO_ENCODING));
        // audioRecord is created here but not started. AudioSender receives it together with the
        // session's audio server.
        audioSender = new AudioSender(session.getAudioServer(), audioRecord);
        pvSizeItem = new PvSizeItem(context, 1280, 720);
        // This is built after the other objects and receives this camera, so any getter it calls
        // already returns the new objects.
        settingProperty = new CameraSettingProperty(this);
        // connected is set last, so isConnected is true only once every object above exists.
        connected = true;
        AppLog.i(TAG, "connect " + uid + " session " + session.getSessionID());
        return true;
    }

    /**
     * Stops the streams and talk-back, drops the event listeners and closes the session. Does
     * nothing when not connected.
     */
    public synchronized void exit() {
        if (!connected) {
            return;
        }
        // The flag is cleared first, so a second exit (for example from the disconnect listener)
        // waits for the lock and then returns at once.
        connected = false;
        preview.stop();
        videoPlayback.stop();
        audioSender.close();
        // A failure here is logged and does not stop disableTutk or the audio release below.
        try {
            eventCenter.clearAllListeners();
            session.destroySession();
        } catch (Exception e) {
            AppLog.e(TAG, "exit " + uid + ": " + e.getClass().getSimpleName());
        }
        session.disableTutk();
        if (automaticGainControl != null) {
            // The gain control is released before its AudioRecord and then cleared, so a later
            // exit does not release it again.
            automaticGainControl.release();
            automaticGainControl = null;
        }
        audioRecord.release();
        AppLog.i(TAG, "exit " + uid);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * When the device drops the connection, the camera is closed on another thread, so
     * isConnected turns false and the next connect opens a new session.
     */
    public void setDisconnectListener() {
        try {
            // Call this after connect. Before the first connect eventCenter is null, and the
            // resulting exception is only logged.
            eventCenter.addEventListener(ICatchEventID.ICH_EVENT_CONNECTION_DISCONNECTED, new EventListener() {
                @Override
                public void eventNotify(ICatchEvent event) {
                    AppLog.i(TAG, "disconnected: " + uid);
                    // exit runs on a new thread, so the event callback returns without waiting for
                    // the instance lock or the session teardown.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            exit();
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
            AppLog.e(TAG, "setDisconnectListener " + uid + ": " + e.getClass().getSimpleName());
        }
    }

    /**
     * How the session reached the device: "P2P", "Relay" or "LAN"; empty when not connected.
     */
    public String getTutkMode() {
        if (!connected) {
            return "";
        }
        // The value stays -1 when the query throws. That, like any value other than 0 to 2, maps
        // to "Unknown".
        int mode = -1;
        try {
            mode = session.getTutkConnectMode();
        } catch (Exception e) {
            AppLog.e(TAG, "getTutkMode: " + e.getClass().getSimpleName());
        }
        switch (mode) {
            case 0:
                return "P2P";
            case 1:
                return "Relay";
            case 2:
                return "LAN";
            default:
                return "Unknown";
        }
    }

    public Session getSession() {
        return session;
    }

    public EventCenter getEventCenter() {
        return eventCenter;
    }

    public CameraProperties getProperties() {
        return properties;
    }

    public CameraControl getControl() {
        return control;
    }

    public CameraPlayback getPlayback() {
        return playback;
    }

    public CameraStreaming getPreview() {
        return preview;
    }

    public CameraStreaming getVideoPlayback() {
        return videoPlayback;
    }

    public AudioSender getAudioSender() {
        return audioSender;
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    /**
     * Made on first use for the talk-back input; null when the device has none.
     */
    public AutomaticGainControl getAutomaticGainControl() {
        // The effect can only be made once connect has created audioRecord. create returns null
        // where the effect is unavailable, and then the next call tries again.
        if (automaticGainControl == null && audioRecord != null) {
            automaticGainControl = AutomaticGainControl.create(audioRecord.getAudioSessionId());
        }
        return automaticGainControl;
    }

    public PvSizeItem getPvSizeItem() {
        return pvSizeItem;
    }

    public CameraSettingProperty getSettingPropertys() {
        return settingProperty;
    }

    public CameraVersion getCameraVersion() {
        return cameraVersion;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        // The uid is changed on the row and saved. An open session, and the objects given the old
        // uid, keep that old uid.
        cameraDB.getCamera().setUid(uid);
        cameraDB.getCamera().save();
    }

    public String getCamName() {
        return camName;
    }

    public void setCamName(String camName) {
        this.camName = camName;
        cameraDB.updateName(camName);
    }

    public String getPassword() {
        return password;
    }

    /**
     * The new password is used at the next connect, and an open session is not affected.
     */
    public void setPassword(String password) {
        this.password = password;
        cameraDB.updatePassword(password);
    }

    public String getRemoteCamId() {
        return remoteCamId;
    }

    public void setRemoteCamId(String remoteCamId) {
        this.remoteCamId = remoteCamId;
        cameraDB.setRemoteCamId(remoteCamId);
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
        cameraDB.setIsAdmin(admin);
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
        cameraDB.setAddTime(addTime);
    }

    public void setFwVersion(String fwVersion) {
        cameraVersion.setCurrentFWVersion(fwVersion);
        cameraDB.setFwVersion(fwVersion);
    }

    public void setHwVersion(String hwVersion) {
        cameraVersion.setCurrentHWVersion(hwVersion);
        cameraDB.setHwVersion(hwVersion);
    }

    public void setPushType(int pushType) {
        // pushType and passwordProtection are written only to the row; no field in this class
        // holds them.
        cameraDB.updatePushType(pushType);
    }

    public void setPasswordProtection(boolean passwordProtection) {
        cameraDB.setPasswordProtection(passwordProtection);
    }

    public Date getPvTime() {
        return pvTime;
    }

    public void updatePvTime(Date pvTime) {
        this.pvTime = pvTime;
        cameraDB.updatePvTime(pvTime);
    }

    public byte[] getPvThumb() {
        return pvThumb;
    }

    public void updatePvThumb(Date pvTime, byte[] pvThumb) {
        this.pvTime = pvTime;
        this.pvThumb = pvThumb;
        // The time and the thumbnail go to the row in one call, so the stored thumbnail matches
        // the stored pvTime.
        cameraDB.updatePvThumbnail(pvTime, pvThumb);
    }

    /**
     * The time the album was last looked at: saved, handed to the playback cache, and the
     * new-file count starts again from it.
     */
    public void setMpbTime(Date mpbTime) {
        this.mpbTime = mpbTime;
        cameraDB.updateMpbTime(mpbTime);
        // The time is forwarded only while connected, because playback and properties are null
        // before the first connect. connect later hands the stored value to playback but not to
        // properties.
        if (connected) {
            playback.setMpbTime(mpbTime);
            // properties takes the time as display text from DateUtil, not as a Date.
            properties.setMpbTime(DateUtil.toDisplayTimeStr(mpbTime));
        }
    }

    public String getPvUrl() {
        return pvUrl;
    }

    public void setPvUrl(String pvUrl) {
        // pvUrl is kept only in this object and is not written to the row.
        this.pvUrl = pvUrl;
    }
}
