package standin.device;

import com.lannotix.smarthome.AudioServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static standin.device.SimCameras.TRUE;
import static standin.device.SimCameras.err;

/**
 * Device stand-in for talk-back: the camera accepts the audio frames and counts them
 * (Cam.audioFramesReceived).
 */
@Implements(AudioServer.class)
public class ShadowAudioServer {

    private static String check(int sessionID) {
        return SimCameras.session(sessionID) == null ? err(-11) : TRUE;
    }

    @Implementation
    protected String nativeOpen(int sessionId, String audioFormat) {
        return check(sessionId);
    }

    @Implementation
    protected String nativeClose(int sessionId) {
        return check(sessionId);
    }

    @Implementation
    protected String nativeStartSend(int sessionId) {
        return check(sessionId);
    }

    @Implementation
    protected String nativeStopSend(int sessionId, double time) {
        return check(sessionId);
    }

    @Implementation
    protected String nativeReadyCheck(int sessionID) {
        return check(sessionID);
    }

    @Implementation
    protected String nativeSendAudioFrame(int sessionID, byte[] buffer, double presentationTime) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        synchronized (SimCameras.class) {
            s.cam.audioFramesReceived++;
        }
        return TRUE;
    }

    @Implementation
    protected String nativeSetAECEnabled(int sessionID, boolean enable) {
        return check(sessionID);
    }
}
