/*
 * Sessions live in SimCameras.sessions under ids from an incrementing counter and are reached
 * under the SimCameras class lock. The expected order is create, enable (binds the camera and
 * stores the password), prepare (compares that password with the camera's), then destroy and
 * disable; delete removes the session entirely. Load, unload, connect mode and resend mode always
 * report fixed success values.
 */
package standin.device;

import com.lannotix.smarthome.Session;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static standin.device.SimCameras.TRUE;
import static standin.device.SimCameras.err;
import static standin.device.SimCameras.num;

/**
 * Device stand-in for Session's natives: a session per connect, reaching a simulated camera by
 * uid (unknown -101, offline -96, asleep -97) and checking its password at prepare (-90).
 */
@Implements(Session.class)
public class ShadowSession {

    @Implementation
    protected static String nativeLoadTutk(int aliveTimeout, int lanTimeout, int p2pTimeout) {
        return TRUE;
    }

    @Implementation
    protected static String nativeUnloadTutk() {
        return TRUE;
    }

    @Implementation
    protected static String nativeCheckDeviceStatus(String uid, boolean useRelay) {
        synchronized (SimCameras.class) {
            SimCameras.Cam cam = SimCameras.cams.get(uid);
            if (cam == null) {
                return err(-101);
            }
            return "RET_BOOL::" + (cam.online && !cam.asleep);
        }
    }

    @Implementation
    protected String nativeCreateJniSession() {
        synchronized (SimCameras.class) {
            int id = SimCameras.nextSession++;
            SimCameras.sessions.put(id, new SimCameras.Sess(id));
            return num(id);
        }
    }

    @Implementation
    protected String nativeDeleteJniSession(int sessionID) {
        synchronized (SimCameras.class) {
            SimCameras.sessions.remove(sessionID);
            return TRUE;
        }
    }

    @Implementation
    protected String nativeEnableTutk(int sessionId, String uid, String password, boolean useRelay) {
        synchronized (SimCameras.class) {
            SimCameras.Sess s = SimCameras.sessions.get(sessionId);
            SimCameras.Cam cam = SimCameras.cams.get(uid);
            if (s == null) {
                return err(-11);
            }
            if (cam == null) {
                return err(-101);
            }
            if (!cam.online) {
                return err(-96);
            }
            if (cam.asleep) {
                return err(-97);
            }
            s.cam = cam;
            s.password = password;
            return TRUE;
        }
    }

    @Implementation
    protected String nativePrepareSession(int sessionId) {
        synchronized (SimCameras.class) {
            SimCameras.Sess s = SimCameras.sessions.get(sessionId);
            if (s == null || s.cam == null) {
                return err(-11);
            }
            if (!s.cam.password.equals(s.password)) {
                return err(-90);
            }
            s.prepared = true;
            return num(s.id);
        }
    }

    @Implementation
    protected String nativeDestroySession(int sessionId) {
        synchronized (SimCameras.class) {
            SimCameras.Sess s = SimCameras.sessions.get(sessionId);
            if (s == null) {
                return err(-11);
            }
            s.prepared = false;
            return TRUE;
        }
    }

    @Implementation
    protected String nativeDisableTutk(int sessionId) {
        synchronized (SimCameras.class) {
            SimCameras.Sess s = SimCameras.sessions.get(sessionId);
            if (s == null) {
                return err(-11);
            }
            s.prepared = false;
            s.cam = null;
            return TRUE;
        }
    }

    @Implementation
    protected String nativeGetTutkConnectMode(int sessionId) {
        return SimCameras.session(sessionId) == null ? err(-11) : num(0);
    }

    @Implementation
    protected String nativeGetResendMode(int sessionId) {
        return SimCameras.session(sessionId) == null ? err(-11) : num(0);
    }
}
