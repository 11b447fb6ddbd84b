/*
 * Adapts a Preview to ICameraStreaming, turning its boolean results and exceptions into 0 for
 * success and -1 for failure. The two "by others" exceptions from start and the try-again
 * exception from frame reads are rethrown, while every other exception is logged and swallowed.
 * The default preview command uses port 554, 1280x720 at 30 fps and 2000000 bit rate, with
 * bidirection_audio set to 0 when push-to-talk is on and 1 otherwise. Because bPushToTalk is read
 * only when a command is built, setPushToTalk must be called before start for it to count. Pause,
 * resume and seek are refused, and duration is reported as 0.
 */
package com.evsalor.smarthome.engine.preview;

import android.util.Log;

import com.lannotix.smarthome.Preview;
import com.lannotix.smarthome.exception.IchPlayingVideoByOthersException;
import com.lannotix.smarthome.exception.IchPreviewingByOthersException;
import com.lannotix.smarthome.exception.IchTryAgainException;
import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchCustomerStreamParam;
import com.lannotix.smarthome.type.ICatchFile;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.lannotix.smarthome.type.ICatchStreamParam;
import com.lannotix.smarthome.type.ICatchVideoFormat;
import com.lannotix.smarthome.type.ICatchVideoQuality;
import com.evsalor.smarthome.engine.streaming.ICameraStreaming;

public class CameraPreviewStreaming implements ICameraStreaming{
    private final String TAG = CameraPreviewStreaming.class.getSimpleName();
    private Preview preview;
    /**
     * Flips the bidirection_audio value in the built command: true gives 0, false gives 1.
     */
    private boolean bPushToTalk = false;

    public CameraPreviewStreaming(Preview preview) {
        this.preview = preview;
    }

    public void setPushToTalk(boolean bPushToTalk) {
        this.bPushToTalk = bPushToTalk;
    }


    @Override
    public int start(ICatchFile file, boolean isBy) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        // The command depends only on bPushToTalk, so each call asks for the same default stream.
        String cmd = "PV/H264?W=1280&H=720&BR=2000000&FPS=30&bidirection_audio=" + (bPushToTalk ? 0 : 1) + "&";
        ICatchCustomerStreamParam streamParam = new ICatchCustomerStreamParam(554, cmd);
        try {
            boolean ret = preview.start(streamParam, isBy);
            if (!ret) {
                Log.e(TAG, "start stream err, return false");
                return -1;
            }
        } catch (IchPreviewingByOthersException e) {
            throw e;
        } catch (IchPlayingVideoByOthersException e) {
            throw e;
        }  catch (Exception e) {
            Log.e(TAG, "start stream err: "+e.getMessage());
            return -1;
        }
        return 0;
    }

    @Override
    public int start(ICatchStreamParam streamParam, boolean isBy) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        // A null parameter falls back to the default command; a non-null one is passed to preview
        // unchanged.
        if (streamParam == null) {
            String cmd = "PV/H264?W=1280&H=720&BR=2000000&FPS=30&bidirection_audio=" + (bPushToTalk ? 0 : 1) + "&";
            streamParam = new ICatchCustomerStreamParam(554, cmd);
        }
        Log.d(TAG, "start stream param: " + streamParam.getCmdLineParam());
        try {
            boolean ret = preview.start(streamParam, isBy);
            if (!ret) {
                Log.e(TAG, "start stream err, return false");
                return -1;
            }
        } catch (IchPreviewingByOthersException e) {
            throw e;
        } catch (IchPlayingVideoByOthersException e) {
            throw e;
        }  catch (Exception e) {
            Log.e(TAG, "start stream err: "+e.getMessage());
            return -1;
        }
        return 0;
    }

    @Override
    public int start(ICatchFile file, boolean isBy, ICatchVideoFormat iCatchVideoFormat, ICatchAudioFormat iCatchAudioFormat) throws IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        String cmd = "PV/H264?W=1280&H=720&BR=2000000&FPS=30&bidirection_audio=" + (bPushToTalk ? 0 : 1) + "&";
        ICatchCustomerStreamParam streamParam = new ICatchCustomerStreamParam(554, cmd);
        try {
            // Same default command as the other start overloads, with the given video and audio
            // formats passed along to preview.
            boolean ret = preview.start(streamParam, isBy,iCatchVideoFormat,iCatchAudioFormat);
            if (!ret) {
                Log.e(TAG, "start stream err, return false");
                return -1;
            }
        } catch (IchPreviewingByOthersException e) {
            throw e;
        } catch (IchPlayingVideoByOthersException e) {
            throw e;
        }  catch (Exception e) {
            Log.e(TAG, "start stream err: "+e.getMessage());
            return -1;
        }
        return 0;
    }

    @Override
    public int play(){
        try {
            boolean bRet = preview.play();
            if (!bRet) {
                Log.e(TAG, "stream play err");
                return -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "play stream err: "+e.getMessage());
            return -1;
        }
        return 0;
    }

    @Override
    public int stop() {
        // Returns 0 only when preview.stop returns true; both a false result and an exception give
        // -1.
        boolean bRet = false;
        Log.d(TAG, "begin stop stream ret: " + bRet);
        try {
            bRet = preview.stop();
        } catch (Exception e) {
            Log.e(TAG, "pausePreview stream err: "+e.getMessage());
            return -1;
        }
        Log.d(TAG, "end stop stream ret: "+bRet);
        return bRet?0:-1;
    }

    @Override
    public int pause() {
        Log.e(TAG, "pv not support pause");
        return -1;
    }

    @Override
    public int resume() {
        Log.e(TAG, "pv not support resume");
        return -1;
    }

    @Override
    public double getDuration() {
        Log.e(TAG, "pv duration is always 0");
        return 0;
    }

    @Override
    public int seek(double v) {
        Log.e(TAG, "pv not support seek");
        return -1;
    }

    @Override
    public int mute(boolean isMute) {
        // Asking for the state already in force returns 0 without calling preview, so muting an
        // already muted stream succeeds.
        if (preview.isMute() == isMute) {
            return 0;
        }
        try {
            if (isMute) {
                if (!preview.mute()) {
                    return -1;
                }
            } else {
                if (!preview.vocal()) {
                    return -1;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "mute err: "+e.getMessage());
            return -1;
        }
        return 0;
    }

    @Override
    public boolean isMute() {
        Log.d(TAG, "isMute: "+preview.isMute());
        return preview.isMute();
    }

    @Override
    public boolean getNextVideoFrame(ICatchFrameBuffer buffer) throws IchTryAgainException {
        try {
            preview.getNextVideoFrame(buffer);
        } catch (IchTryAgainException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "getNextVideoFrame err: "+e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean getNextAudioFrame(ICatchFrameBuffer buffer) throws IchTryAgainException{
        try {
            preview.getNextAudioFrame(buffer);
        } catch (IchTryAgainException e) {
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "getNextAudioFrame err: "+e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public ICatchVideoFormat getVideoFormat() {
        ICatchVideoFormat ret = null;
        try {
            ret = preview.getVideoFormat();
        } catch (Exception e) {
            Log.e(TAG, "getVideoFormat err: "+e.getMessage());
        }
        return ret;
    }

    @Override
    public ICatchAudioFormat getAudioFormat() {
        ICatchAudioFormat ret = null;
        try {
            ret = preview.getAudioFormat();
        } catch (Exception e) {
            Log.e(TAG, "getAudioFormat err: "+e.getMessage());
        }
        Log.d(TAG, "getAudioFormat audioFormat="+ ret);
        return ret;
    }

    @Override
    public boolean containsVideoStream() {
        boolean ret = false;
        try {
            ret = preview.containsVideoStream();
        } catch (Exception e) {
            Log.e(TAG, "containsVideoStream err: "+e.getMessage());
        }
        return ret;
    }

    @Override
    public boolean containsAudioStream() {
        boolean ret = false;
        try {
            ret = preview.containsAudioStream();
        } catch (Exception e) {
            Log.e(TAG, "containsAudioStream err: "+e.getMessage());
        }
        return ret;
    }


    @Override
    public boolean setVideoQuality(ICatchVideoQuality videoQuality) {
        boolean ret = false;
        Log.d(TAG, "setVideoQuality iCatchVideoQuality: "+videoQuality);
        try {
            ret = preview.setVideoQuality(videoQuality);
        } catch (Exception e) {
            Log.e(TAG, "containsAudioStream err: "+e.getMessage());
        }
        Log.d(TAG, "setVideoQuality ret: "+ret);
        return ret;
    }
}
