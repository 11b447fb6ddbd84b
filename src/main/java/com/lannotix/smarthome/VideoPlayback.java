package com.lannotix.smarthome;

import com.lannotix.smarthome.exception.IchAudioStreamClosedException;
import com.lannotix.smarthome.exception.IchBufferTooSmallException;
import com.lannotix.smarthome.exception.IchCameraModeException;
import com.lannotix.smarthome.exception.IchInvalidArgumentException;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchNoSuchFileException;
import com.lannotix.smarthome.exception.IchPauseFailedException;
import com.lannotix.smarthome.exception.IchPbStreamPausedException;
import com.lannotix.smarthome.exception.IchPlayingVideoByOthersException;
import com.lannotix.smarthome.exception.IchPreviewingByOthersException;
import com.lannotix.smarthome.exception.IchResumeFailedException;
import com.lannotix.smarthome.exception.IchSeekFailedException;
import com.lannotix.smarthome.exception.IchSocketException;
import com.lannotix.smarthome.exception.IchStreamNotRunningException;
import com.lannotix.smarthome.exception.IchTryAgainException;
import com.lannotix.smarthome.exception.IchVideoStreamClosedException;
import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchFile;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.lannotix.smarthome.type.ICatchVideoFormat;
import com.lannotix.smarthome.type.NativeFile;
import com.lannotix.smarthome.util.CoreLogger;
import com.lannotix.smarthome.util.DataTypeUtil;
import com.lannotix.smarthome.util.NativeLibraryLoader;
import com.lannotix.smarthome.util.NativeValueExtractor;
import com.lannotix.smarthome.util.PartialFrameInfo;

/**
 * Playback control for one camera session, with every operation delegated to a native method keyed
 * by the stored session ID. Each native method returns a String that NativeValueExtractor decodes
 * into the result value or turns into one of the typed exceptions these methods catch. Catch
 * blocks rethrow only the exceptions a method declares. Any other exception is printed and the
 * method falls back to false, null or -1.
 */
public class VideoPlayback {
    private int sessionID;

    static {
        // Runs once when the class is initialized, so the native library is present before any
        // native method below can be invoked.
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * The session ID is the only state held. It is sent with every native call, so an invalid ID
     * is detected only when a method is called.
     */
    public VideoPlayback(int sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Play a video file.
     * @param file the video file.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchNoSuchFileException the video file is not exist.
     * @throws IchPreviewingByOthersException preview busy.
     * @throws IchPlayingVideoByOthersException video playback busy.
     * @return if play video file successful return true, else return false.
     */
    public boolean play(ICatchFile file)
            throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchNoSuchFileException,
            IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        // A null file is reported as a missing file, before any native call is made.
        if (file == null) {
            throw new IchNoSuchFileException();
        }
        String icatchFile = NativeFile.toICatchFile(file);
        // This overload always plays with audio enabled and auto start on. The third argument is
        // passed as 0 by every play overload.
        String nativeReturn = nativePlay(sessionID, icatchFile, 0, false, true);

        // Only the declared exception types reach the caller. Any other decoding failure is
        // printed and ends in the false below.
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchNoSuchFileException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchPreviewingByOthersException e) {
            throw e;
        } catch (IchPlayingVideoByOthersException e) {
            throw e;
        }  catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Play a video file.
     * @param file the video file.
     * @param disableAudio this tag indicates if the audio stream to be ignored.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchNoSuchFileException the video file is not exist.
     * @throws IchPreviewingByOthersException preview busy.
     * @throws IchPlayingVideoByOthersException video playback busy.
     * @return if play video file successful return true, else return false.
     */
    public boolean play(ICatchFile file,boolean disableAudio)
            throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchNoSuchFileException,
            IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        String icatchFile = NativeFile.toICatchFile(file);
        // The requested audio flag is logged before the native call, so it appears in the log even
        // if playback fails.
        CoreLogger.logI("media_api", "disableAudio: " + disableAudio);
        String nativeReturn = nativePlay(sessionID, icatchFile, 0,disableAudio,true);

        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchNoSuchFileException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchPreviewingByOthersException e) {
            throw e;
        } catch (IchPlayingVideoByOthersException e) {
            throw e;
        }  catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Play a video file.
     * @param file the video file.
     * @param disableAudio this tag indicates if the audio stream to be ignored.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchNoSuchFileException the video file is not exist.
     * @throws IchPreviewingByOthersException preview busy.
     * @throws IchPlayingVideoByOthersException video playback busy.
     * @return if play video file successful return true, else return false.
     */
    public boolean play(ICatchFile file,boolean disableAudio,boolean autoStart)
            throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchNoSuchFileException,
            IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        if (file == null) {
            throw new IchNoSuchFileException();
        }
        String icatchFile = NativeFile.toICatchFile(file);
        // disableAudio and autoStart are passed through unchanged. This is the only overload that
        // lets the caller choose autoStart.
        String nativeReturn = nativePlay(sessionID, icatchFile, 0, disableAudio, autoStart);

        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchNoSuchFileException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchPreviewingByOthersException e) {
            throw e;
        } catch (IchPlayingVideoByOthersException e) {
            throw e;
        }  catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Stops the video playback.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @return true when stops video playback successfully, otherwise return false.
     */
    public boolean stop() throws IchInvalidSessionException, IchSocketException, IchCameraModeException {
        String nativeReturn = nativeStop(sessionID);
        // The raw native reply is logged before decoding, so it is visible even when decoding
        // throws.
        CoreLogger.logI("video_pb", "after jni stop, return str: " + nativeReturn);

        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        }  catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Gets the video format current video playback used.
     * this method must be called when video stream is playing.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchStreamNotRunningException when there is none video stream running.
     * @return video format current video playback used. null if video stream not created.
     */
    public ICatchVideoFormat getVideoFormat()
            throws IchSocketException, IchCameraModeException, IchInvalidSessionException,
            IchStreamNotRunningException {
        // Both codec-specific-data buffers have a fixed capacity of 255 bytes. The native calls
        // below fill them, and each returns how many bytes it wrote.
        byte[] csdA_buffer = new byte[255];
        byte[] csdB_buffer = new byte[255];

        // All three native calls run before any decoding, so the csd queries are issued even when
        // the format itself turns out to be unavailable.
        String nativeReturn = nativeGetVideoFormat(sessionID);
        String vStr = nativeGetVideoFormatCsdA(sessionID, csdA_buffer);
        String vStr2 = nativeGetVideoFormatCsdB(sessionID, csdB_buffer);

        try {
            String partialFormat = NativeValueExtractor.extractNativeStringValue(nativeReturn);
            ICatchVideoFormat videoFormat = DataTypeUtil.toPartialVideoFormat(partialFormat);
            // A format string that cannot be parsed yields null here, and the csd data is then
            // discarded rather than attached.
            if (videoFormat == null) {
                return null;
            }

            // Only a positive reported size is applied, and the buffer is handed over together
            // with that size. For example, a reply decoding to 20 sets csd_0 from the first 20
            // bytes of csdA_buffer. A size of 0 leaves csd_0 unset.
            int csdABufSize = NativeValueExtractor.extractNativeIntValue(vStr);
            if (csdABufSize > 0) {
                videoFormat.setCsd_0(csdA_buffer, csdABufSize);
            }

            int csdBBufSize = NativeValueExtractor.extractNativeIntValue(vStr2);

            if (csdBBufSize > 0) {
                videoFormat.setCsd_1(csdB_buffer, csdBBufSize);
            }

            return videoFormat;
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Gets the audio format current video playback used.
     * this method must be called when video stream is playing.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchStreamNotRunningException when there is none video stream running.
     * @return audio format current video playback used. null if video stream not created.
     */
    public ICatchAudioFormat getAudioFormat()
            throws IchSocketException, IchCameraModeException, IchInvalidSessionException,
            IchStreamNotRunningException {
        String nativeReturn = nativeGetAudioFormat(sessionID);
        // Parsing is kept inside the try, so any exception outside the declared list makes the
        // method return null immediately.
        String partialFormat = null;
        ICatchAudioFormat audioFormat;

        try {
            partialFormat = NativeValueExtractor.extractNativeStringValue(nativeReturn);
            audioFormat = DataTypeUtil.toPartialAudioFormat(partialFormat);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // A format string that parses to nothing is reported as null, the same result as an
        // unexpected failure.
        if (audioFormat == null) {
            return null;
        }

        return audioFormat;
    }

    /**
     * This method checks if video playback stream contains video stream or not.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchStreamNotRunningException when there is none video stream running.
     * @return whether video playback stream contains video stream.
     */
    public boolean containsVideoStream()
            throws IchSocketException, IchCameraModeException, IchInvalidSessionException,
            IchStreamNotRunningException {
        // The answer comes from the running stream, so with no stream running
        // IchStreamNotRunningException is thrown instead of false.
        String nativeReturn = nativeContainsVideoStream(sessionID);
        
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * This method checks if video playback stream contains audio stream or not.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchStreamNotRunningException when there is none video stream running.
     * @return whether video playback stream contains audio stream.
     */
    public boolean containsAudioStream()
            throws IchSocketException, IchCameraModeException, IchInvalidSessionException,
            IchStreamNotRunningException {
        // Same as the video check. False also results from any undeclared failure, so false does
        // not by itself prove that the stream lacks audio.
        String nativeReturn = nativeContainsAudioStream(sessionID);
        
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Gets next video frame in the video stream.
     * @param frameBuffer the buffer to hold video frame data.
     * @throws IchBufferTooSmallException buffer is not enough.
     * @throws IchTryAgainException video stream is busy, please try again.
     * @throws IchStreamNotRunningException there is none video stream running.
     * @throws IchSocketException  when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchInvalidArgumentException when frameBuffer or its buffer is null.
     * @throws IchVideoStreamClosedException video stream has been closed.
     * @throws IchPbStreamPausedException video playback stream has been paused.
     */
    public boolean getNextVideoFrame(ICatchFrameBuffer frameBuffer)
            throws IchBufferTooSmallException, IchTryAgainException, IchStreamNotRunningException,
            IchSocketException, IchCameraModeException, IchInvalidSessionException, IchInvalidArgumentException,
            IchVideoStreamClosedException, IchPbStreamPausedException {
        // The native call writes frame bytes into this array, so both the holder and its array
        // must exist before crossing into native code.
        if (frameBuffer == null || frameBuffer.getBuffer() == null) {
            throw new IchInvalidArgumentException();
        }

        String nativeReturn = null;
        String partialFrameInfo = null;
        nativeReturn = nativeGetNextVideoFrame(sessionID, frameBuffer.getBuffer());

        try {
            partialFrameInfo = NativeValueExtractor.extractNativeStringValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchTryAgainException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchPbStreamPausedException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchBufferTooSmallException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (IchVideoStreamClosedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A call counts as delivering a frame only when the parsed info reports a frame size above
        // zero. When false is returned, the frame size, time and debug info already in frameBuffer
        // are left as they were.
        PartialFrameInfo info = DataTypeUtil.toPartialFrameInfo(partialFrameInfo);
        if (info != null) {
            if (info.getFrameSize() > 0) {
                frameBuffer.setFrameSize(info.getFrameSize());
                frameBuffer.setPresentationTime(info.getPresentationTime());
                // Video frames also carry per-frame statistics (rssi, network load, resend counts,
                // fps, bitrate, I-frame flag) that audio frames do not.
                frameBuffer.setFrameDebugInfo(info.getDebug(),info.getRssi(),info.getNetload(),info.getVresend(),info.getAresend(),
                        info.getFPS(),info.getBitrate(),info.getOriginalFPS(),info.getSpeakerOn(),info.getIsIFrame());
                return true;
            }
        }
        return false;
    }

    /**
     * Gets next audio frame in the video stream.
     * @param frameBuffer the buffer to hold audio frame data.
     * @throws IchBufferTooSmallException buffer is not enough.
     * @throws IchTryAgainException video stream is busy, please try again.
     * @throws IchStreamNotRunningException there is none video stream running.
     * @throws IchSocketException  when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchInvalidArgumentException when frameBuffer or its buffer is null.
     * @throws IchAudioStreamClosedException audio stream has been closed.
     * @throws IchPbStreamPausedException video playback stream has been paused.
     */
    public boolean getNextAudioFrame(ICatchFrameBuffer frameBuffer)
            throws IchBufferTooSmallException, IchTryAgainException, IchStreamNotRunningException,
            IchSocketException, IchCameraModeException, IchInvalidSessionException, IchInvalidArgumentException,
            IchAudioStreamClosedException, IchPbStreamPausedException {
        // Same precondition as the video path: the native call fills this array with the audio
        // frame.
        if (frameBuffer == null || frameBuffer.getBuffer() == null) {
            throw new IchInvalidArgumentException();
        }

        String nativeReturn = null;
        String partialFrameInfo = null;
        nativeReturn = nativeGetNextAudioFrame(sessionID, frameBuffer.getBuffer());

        try {
            partialFrameInfo = NativeValueExtractor.extractNativeStringValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchTryAgainException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchPbStreamPausedException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchBufferTooSmallException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (IchAudioStreamClosedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Audio frames update only size and presentation time. A non-positive size returns false
        // and leaves frameBuffer untouched.
        PartialFrameInfo info = DataTypeUtil.toPartialFrameInfo(partialFrameInfo);
        if (info != null) {
            if (info.getFrameSize() > 0) {
                frameBuffer.setFrameSize(info.getFrameSize());
                frameBuffer.setPresentationTime(info.getPresentationTime());

                return true;
            }
        }
        return false;
    }

    /**
     * Gets length of video.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchStreamNotRunningException there is none video stream running.
     * @return video length, return -1 on failure.
     */
    public double getLength()
            throws IchSocketException, IchCameraModeException, IchInvalidSessionException,
            IchStreamNotRunningException {
        // The length is decoded as a double. Failures outside the caught types come back as -1,
        // not as an exception.
        String nativeReturn = nativeGetLength(sessionID);
        
        try {
            return NativeValueExtractor.extractNativeDoubleValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return -1;
    }

    /**
     * Pauses the video playback.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchPauseFailedException pause video playback failed.
     * @throws IchStreamNotRunningException there is none video stream running.
     * @return if pause video playback successful return true, else return false.
     */
    public boolean pause()
            throws IchSocketException, IchCameraModeException, IchInvalidSessionException,
            IchPauseFailedException, IchStreamNotRunningException {
        // A rejected pause surfaces as IchPauseFailedException. A plain false is returned only for
        // undeclared failures.
        String nativeReturn = nativePause(sessionID);
        
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchPauseFailedException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Resume video playback stream after paused.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this sessionID.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchResumeFailedException resume video playback failed.
     * @throws IchStreamNotRunningException there is none video stream running.
     * @return if resume video playback successful return true, else return false.
     */
    public boolean resume()
            throws IchSocketException, IchCameraModeException, IchInvalidSessionException,
            IchResumeFailedException, IchStreamNotRunningException {
        // A rejected resume surfaces as IchResumeFailedException. A plain false is returned only
        // for undeclared failures.
        String nativeReturn = nativeResume(sessionID);

        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchResumeFailedException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Moves video playback stream position.
     * @param seekTime target position that the stream moves to.
     * @throws IchInvalidSessionException when sessionID is invalid.
     * @throws IchSocketException when socket is closed.
     * @throws IchCameraModeException when video playback mode is not supported by this session.
     * @throws IchSeekFailedException seek video playback to a invalid position.
     * @throws IchStreamNotRunningException there is none video stream running.
     * @return true if seek video playback success, otherwise return false.
     */
    public boolean seek(double seekTime)
            throws IchInvalidSessionException, IchSocketException, IchCameraModeException,
            IchSeekFailedException, IchStreamNotRunningException {
        // seekTime is passed to native code unchanged, with no range check on this side. An
        // unacceptable position comes back as IchSeekFailedException.
        String nativeReturn = nativeSeek(sessionID, seekTime);
        
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeReturn);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchSeekFailedException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Declares no checked exceptions: every failure, including session or socket errors, is
     * printed and reported as false.
     */
    public boolean setCachingTime(double buffering){
        // The buffering value is forwarded unchanged as the native caching time.
        String nativeReturn = nativeSetCachingTime(sessionID,buffering);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeReturn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every native method returns an encoded String result rather than a typed value. Methods
     * taking a byte array write their output into that array.
     */
    private native String nativePlay(int sessionID, String fullPathOfVideo, int type, boolean disableAudio, boolean autoStart);
    private native String nativeGetVideoFormat(int sessionID);
    private native String nativeGetVideoFormatCsdA(int sessionID, byte[] csdA_buffer);
    private native String nativeGetVideoFormatCsdB(int sessionID, byte[] csdB_buffer);
    private native String nativeGetAudioFormat(int sessionID);
    private native String nativeContainsVideoStream(int sessionID);
    private native String nativeContainsAudioStream(int sessionID);
    private native String nativeGetNextVideoFrame(int sessionID, byte[] data);
    private native String nativeGetNextAudioFrame(int sessionID, byte[] data);
    private native String nativeGetLength(int sessionID);
    private native String nativePause(int sessionID);
    private native String nativeResume(int sessionID);
    private native String nativeSeek(int sessionID, double seekTime);
    private native String nativeStop(int sessionID);
    private native String nativeSetCachingTime(int sessionID, double cachingTime);
}
