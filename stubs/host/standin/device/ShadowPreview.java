/*
 * Both start overloads ignore their parameters and give the session a new SimCameras.Stream(0),
 * and stop clears it. The format, contains, play and quality calls answer -18 while no stream is
 * set. Audio presence simply mirrors video presence, the GOP drop calls only check the session,
 * and the mute flag is kept per session.
 */
package standin.device;

import com.lannotix.smarthome.Preview;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static standin.device.SimCameras.TRUE;
import static standin.device.SimCameras.err;
import static standin.device.SimCameras.str;

/**
 * Device stand-in for live view: a 1280x720 H.264 stream with 8 kHz PCM audio (see
 * SimCameras.frame), mute and quality switches.
 */
@Implements(Preview.class)
public class ShadowPreview {

    private static String begin(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        s.preview = new SimCameras.Stream(0);
        return TRUE;
    }

    @Implementation
    protected String start(int sessionID, String param, boolean streamEnable) {
        return begin(sessionID);
    }

    @Implementation
    protected String start(int sessionID, String param, boolean streamEnable, String videoFormat, String audioFormat) {
        return begin(sessionID);
    }

    @Implementation
    protected String stop(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        s.preview = null;
        return TRUE;
    }

    @Implementation
    protected String play(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? err(-11) : s.preview == null ? err(-18) : TRUE;
    }

    @Implementation
    protected int mute(int sessionID) {
        return setMute(sessionID, true);
    }

    @Implementation
    protected int vocal(int sessionID) {
        return setMute(sessionID, false);
    }

    private static int setMute(int sessionID, boolean mute) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return -11;
        }
        s.muted = mute;
        return 0;
    }

    @Implementation
    protected boolean isMute(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s != null && s.muted;
    }

    @Implementation
    protected String getVideoFormat(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? err(-11) : s.preview == null ? err(-18) : str(SimCameras.videoFormat(0));
    }

    @Implementation
    protected String getVideoFormatCsdA(int sessionID, byte[] bytes) {
        return SimCameras.session(sessionID) == null ? err(-11) : SimCameras.csd(SimCameras.SPS, bytes);
    }

    @Implementation
    protected String getVideoFormatCsdB(int sessionID, byte[] bytes) {
        return SimCameras.session(sessionID) == null ? err(-11) : SimCameras.csd(SimCameras.PPS, bytes);
    }

    @Implementation
    protected String getAudioFormat(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? err(-11) : s.preview == null ? err(-18) : str(SimCameras.AUDIO_FORMAT);
    }

    @Implementation
    protected String containsVideoStream(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? err(-11) : s.preview == null ? err(-18) : TRUE;
    }

    @Implementation
    protected String containsAudioStream(int sessionID) {
        return containsVideoStream(sessionID);
    }

    @Implementation
    protected int dropOneGOP(int sessionID) {
        return SimCameras.session(sessionID) == null ? -11 : 0;
    }

    @Implementation
    protected int dropAllFramesBeforeLastGOP(int sessionID) {
        return SimCameras.session(sessionID) == null ? -11 : 0;
    }

    @Implementation
    protected String getNextVideoFrame(int sessionID, byte[] data) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? err(-11) : SimCameras.frame(s.cam, s.preview, data, true);
    }

    @Implementation
    protected String getNextAudioFrame(int sessionID, byte[] data) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? err(-11) : SimCameras.frame(s.cam, s.preview, data, false);
    }

    @Implementation
    protected int setVideoQuality(int sessionID, int quality) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? -11 : s.preview == null ? -18 : 0;
    }
}
