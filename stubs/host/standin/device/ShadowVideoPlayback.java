package standin.device;

import com.lannotix.smarthome.VideoPlayback;
import com.lannotix.smarthome.type.NativeFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static standin.device.SimCameras.TRUE;
import static standin.device.SimCameras.err;
import static standin.device.SimCameras.str;

/**
 * Device stand-in for playing a recorded video from the SD card: frames as in live view for the
 * file's duration, then the end event 67; pause, resume and seek.
 */
@Implements(VideoPlayback.class)
public class ShadowVideoPlayback {

    @Implementation
    protected String nativePlay(int sessionID, String file, int type, boolean disableAudio, boolean autoStart) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        SimCameras.SimFile f;
        synchronized (SimCameras.class) {
            f = s.cam.files.get(NativeFile.toICatchFile(file).getFileHandle());
        }
        if (f == null) {
            return err(-8);
        }
        if (f.info.getFileType() != 1) {
            return err(-20);
        }
        s.playback = new SimCameras.Stream(f.info.getFileDuration());
        s.playback.paused = !autoStart;
        return TRUE;
    }

    private static SimCameras.Stream stream(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? null : s.playback;
    }

    @Implementation
    protected String nativeGetVideoFormat(int sessionID) {
        SimCameras.Stream st = stream(sessionID);
        return st == null ? err(-18) : str(SimCameras.videoFormat(st.length));
    }

    @Implementation
    protected String nativeGetVideoFormatCsdA(int sessionID, byte[] buffer) {
        return stream(sessionID) == null ? err(-18) : SimCameras.csd(SimCameras.SPS, buffer);
    }

    @Implementation
    protected String nativeGetVideoFormatCsdB(int sessionID, byte[] buffer) {
        return stream(sessionID) == null ? err(-18) : SimCameras.csd(SimCameras.PPS, buffer);
    }

    @Implementation
    protected String nativeGetAudioFormat(int sessionID) {
        return stream(sessionID) == null ? err(-18) : str(SimCameras.AUDIO_FORMAT);
    }

    @Implementation
    protected String nativeContainsVideoStream(int sessionID) {
        return stream(sessionID) == null ? err(-18) : TRUE;
    }

    @Implementation
    protected String nativeContainsAudioStream(int sessionID) {
        return stream(sessionID) == null ? err(-18) : TRUE;
    }

    @Implementation
    protected String nativeGetNextVideoFrame(int sessionID, byte[] data) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? err(-11) : SimCameras.frame(s.cam, s.playback, data, true);
    }

    @Implementation
    protected String nativeGetNextAudioFrame(int sessionID, byte[] data) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        return s == null ? err(-11) : SimCameras.frame(s.cam, s.playback, data, false);
    }

    @Implementation
    protected String nativeGetLength(int sessionID) {
        SimCameras.Stream st = stream(sessionID);
        return st == null ? err(-18) : "RET_DOUBLE::" + st.length;
    }

    @Implementation
    protected String nativePause(int sessionID) {
        return setPaused(sessionID, true);
    }

    @Implementation
    protected String nativeResume(int sessionID) {
        return setPaused(sessionID, false);
    }

    private static String setPaused(int sessionID, boolean paused) {
        SimCameras.Stream st = stream(sessionID);
        if (st == null) {
            return err(-18);
        }
        st.paused = paused;
        return TRUE;
    }

    @Implementation
    protected String nativeSeek(int sessionID, double seekTime) {
        SimCameras.Stream st = stream(sessionID);
        if (st == null) {
            return err(-18);
        }
        if (seekTime < 0 || seekTime > st.length) {
            return err(-78);
        }
        st.offset = seekTime;
        st.videoFrames = 0;
        st.audioFrames = 0;
        st.ended = false;
        return TRUE;
    }

    @Implementation
    protected String nativeStop(int sessionID) {
        SimCameras.Sess s = SimCameras.session(sessionID);
        if (s == null) {
            return err(-11);
        }
        s.playback = null;
        return TRUE;
    }
}
