/*
 * Wraps the native preview-stream calls for one camera session. Each public method passes the
 * stored session ID to a matching native method and turns the native reply, a status string or
 * int, into a Java result through NativeValueExtractor. Replies that decode to one of the method's
 * declared exception types are rethrown to the caller. Any other exception is printed and becomes
 * false or null. The class keeps no state beyond the session ID and checks no call order itself,
 * so a rule such as whether frames can be read before start is left to the native side and reaches
 * the caller only as a decoded exception.
 */
package com.lannotix.smarthome;

import android.annotation.SuppressLint;
import android.util.Log;

import com.lannotix.smarthome.exception.IchAudioStreamClosedException;
import com.lannotix.smarthome.exception.IchBufferTooSmallException;
import com.lannotix.smarthome.exception.IchCameraModeException;
import com.lannotix.smarthome.exception.IchInvalidArgumentException;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchPlayingVideoByOthersException;
import com.lannotix.smarthome.exception.IchPreviewingByOthersException;
import com.lannotix.smarthome.exception.IchSocketException;
import com.lannotix.smarthome.exception.IchStreamNotRunningException;
import com.lannotix.smarthome.exception.IchStreamNotSupportException;
import com.lannotix.smarthome.exception.IchTryAgainException;
import com.lannotix.smarthome.exception.IchUnknownException;
import com.lannotix.smarthome.exception.IchVideoStreamClosedException;
import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.lannotix.smarthome.type.ICatchStreamParam;
import com.lannotix.smarthome.type.ICatchVideoFormat;
import com.lannotix.smarthome.type.ICatchVideoQuality;
import com.lannotix.smarthome.util.DataTypeUtil;
import com.lannotix.smarthome.util.NativeLibraryLoader;
import com.lannotix.smarthome.util.NativeValueExtractor;
import com.lannotix.smarthome.util.PartialFrameInfo;

public class Preview {

	/**
	 * Session handle fixed at construction and passed as the first argument of every native call,
	 * so one Preview only ever addresses one session.
	 */
	private int sessionID;

	/**
	 * Package-private, so instances come only from code in com.lannotix.smarthome. The ID is not
	 * checked here; a bad one can only surface later, as IchInvalidSessionException, if a native
	 * reply decodes to it.
	 */
	Preview(int sessionID) {
		this.sessionID = sessionID;
	}


	/**
	 * Start the preview stream with specified stream parameter
	 * @param param stream parameter
	 * @param streamEnable enable stream
	 * @return  whether start success
	 * @throws IchSocketException,IchCameraModeException,IchPlayingVideoByOthersException,IchInvalidArgumentException, IchInvalidSessionException, IchStreamNotSupportException, IchPreviewingByOthersException
	 */
	public boolean start(ICatchStreamParam param, boolean streamEnable) throws IchSocketException,IchCameraModeException,IchInvalidArgumentException, IchInvalidSessionException, IchStreamNotSupportException, IchPreviewingByOthersException, IchPlayingVideoByOthersException {
		// getCmdLineParam() turns the stream parameter into the string the native start receives.
		// This runs outside the try block, so a null param throws NullPointerException before any
		// native call.
		String jret = start(this.sessionID, param.getCmdLineParam(),streamEnable);
		try {
			return NativeValueExtractor.extractNativeBoolValue(jret);
		} catch (IchSocketException e) {
			throw e;
		} catch (IchCameraModeException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
        } catch (IchInvalidArgumentException e) {
	        throw e;
        } catch (IchStreamNotSupportException e) {
	        throw e;
        } catch (IchPreviewingByOthersException e) {
	        throw e;
        } catch (IchPlayingVideoByOthersException e) {
            throw e;
        } catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * Same as the two-argument start, but it also sends the video and audio formats as their
     * toString() text. Both must be non-null, since toString() is called on them before the try
     * block.
     */
    public boolean start(ICatchStreamParam param, boolean streamEnable,ICatchVideoFormat videoFormat, ICatchAudioFormat audioFormat) throws IchSocketException,IchCameraModeException,IchInvalidArgumentException, IchInvalidSessionException, IchStreamNotSupportException, IchPreviewingByOthersException, IchPlayingVideoByOthersException {
        String jret = start(this.sessionID, param.getCmdLineParam(),streamEnable,videoFormat.toString(),audioFormat.toString());
        try {
            return NativeValueExtractor.extractNativeBoolValue(jret);
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (IchStreamNotSupportException e) {
            throw e;
        } catch (IchPreviewingByOthersException e) {
            throw e;
        } catch (IchPlayingVideoByOthersException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
	/**
	 * Start playing stream
	 * @return  whether start playing success
	 * @throws IchSocketException,IchUnknownException,IchInvalidSessionException
	 */
	public boolean play() throws IchSocketException, IchUnknownException, IchInvalidSessionException {
		// play passes IchUnknownException through to the caller, while start has no catch for it,
		// so there it would fall into the generic catch and become false.
		String jret = play(this.sessionID);
		try {
			return NativeValueExtractor.extractNativeBoolValue(jret);
		} catch (IchSocketException e) {
			throw e;
		} catch (IchUnknownException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Stop the preview stream
	 * @return  whether stop preview success
	 * @throws IchSocketException,IchCameraModeException,IchInvalidSessionException
	 */
	public boolean stop() throws IchSocketException,IchCameraModeException,IchInvalidSessionException {
		Log.d("JWificamPreview","stop preview media streaming");
		String jret = stop(this.sessionID);
		try {
			return NativeValueExtractor.extractNativeBoolValue(jret);
		} catch (IchSocketException e) {
			throw e;
		} catch (IchCameraModeException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Mute the preview stream
	 * @return  whether success
	 * @throws IchInvalidSessionException
	 */
	public boolean mute() throws IchInvalidSessionException {
		Log.d("JWificamPreview","mute");
		// mute and vocal receive an int status rather than a string, so they decode with
		// extractNativeValue. Only IchInvalidSessionException reaches the caller; every other
		// decoded error becomes false.
		int jret = mute(this.sessionID);
		try {
			return NativeValueExtractor.extractNativeValue(jret);
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * Unmute the preview stream.
     * @return  whether success
     * @throws IchInvalidSessionException
     */
    public boolean vocal() throws IchInvalidSessionException {
        Log.d("JWificamPreview","vocal");
        int jret = vocal(this.sessionID);
        try {
            return NativeValueExtractor.extractNativeValue(jret);
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

	/**
	 * whether the stream is mute or not
	 * @return  true if mute
	 */
	public boolean isMute() {
		Log.d("JWificamPreview","isMute");
		// Returns the native boolean unchanged, with no extractor step and no declared exceptions,
		// unlike mute and vocal.
		return isMute(this.sessionID);
	}

	/**
	 * Get the video format of the preview stream
	 * @return  the video format
	 * @throws IchSocketException,IchCameraModeException,IchInvalidSessionException,IchStreamNotRunningException
	 */
	public ICatchVideoFormat getVideoFormat() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchStreamNotRunningException {
	    // Two fixed 255-byte buffers receive the codec-specific data blocks. The native calls
	    // below write into them, and their decoded int replies are then used as the byte counts.
	    byte[] csd0 = new byte[255];
	    byte[] csd1 = new byte[255];
        // All three native calls run before any reply is decoded, so an error in the main format
        // query is thrown only after both CSD queries have also been made.
        String jret = getVideoFormat(this.sessionID);
        String jret1 = getVideoFormatCsdA(this.sessionID, csd0);
        String jret2 = getVideoFormatCsdB(this.sessionID, csd1);
        try {
            String socString = NativeValueExtractor.extractNativeStringValue(jret);
            // A null parse result returns null at once, and the CSD data is dropped even though it
            // was already fetched.
            ICatchVideoFormat videoFormat = DataTypeUtil.toPartialVideoFormat(socString);
            if(videoFormat == null){
                return null;
            }
            int jret1Int = NativeValueExtractor.extractNativeIntValue(jret1);
            // Only a positive count is applied. For example, a reply of 28 hands csd0 and 28 to
            // setCsd_0, while 0 or a negative count leaves CSD-0 unset. The same rule applies to
            // CSD-1 below.
            if(jret1Int > 0){
                videoFormat.setCsd_0(csd0, jret1Int);
            }
            int jret2Int = NativeValueExtractor.extractNativeIntValue(jret2);
            if(jret2Int > 0){
                videoFormat.setCsd_1(csd1, jret2Int);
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
			return null;
		}
	}

	/**
	 * Get the audio format of the preview stream
	 * @return  the audio format
	 * @throws IchSocketException,IchCameraModeException,IchInvalidSessionException,IchStreamNotRunningException
	 *
	 */
	public ICatchAudioFormat getAudioFormat() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchStreamNotRunningException {
        String jret = getAudioFormat(this.sessionID);
		try {
			String socString = NativeValueExtractor.extractNativeStringValue(jret);
			// A null from toPartialAudioFormat and a caught unlisted error both reach the caller
			// as null, so null alone does not say which happened.
			ICatchAudioFormat res = DataTypeUtil.toPartialAudioFormat(socString);
			if (res == null) {
				return null;
			}
			return res;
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
	}

	/**
	 * check if the video stream exist
	 * @return  true if the video stream exists
	 * @throws IchSocketException,IchCameraModeException,IchInvalidSessionException,IchStreamNotRunningException
	 */
	public boolean  containsVideoStream() throws IchSocketException,IchCameraModeException,IchInvalidSessionException,IchStreamNotRunningException {
        String jret = containsVideoStream(this.sessionID);
		try {
			// The result is the decoded boolean. A false can also mean an unlisted error was
			// caught and printed, so false does not by itself prove there is no video stream.
			return NativeValueExtractor.extractNativeBoolValue(jret);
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
			return false;
		}
	}

	/**
	 * check if the audio stream exist
	 * @return  true if has one
	 * @throws IchSocketException,IchCameraModeException,IchInvalidSessionException,IchStreamNotRunningException
	 */
	public boolean  containsAudioStream() throws IchSocketException,IchCameraModeException,IchInvalidSessionException,IchStreamNotRunningException {
        String jret = containsAudioStream(this.sessionID);
		try {
			// Same decoding as containsVideoStream: false covers both "no audio stream" and a
			// caught unlisted error.
			return NativeValueExtractor.extractNativeBoolValue(jret);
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
			return false;
		}

	}

	/**
	 * Drop one Group of Picture(GOP).
	 * @return  true if succeed
	 * @throws IchInvalidSessionException
	 *  
	 */
	public boolean dropOneGOP() throws IchInvalidSessionException, IchTryAgainException, IchStreamNotRunningException, IchVideoStreamClosedException, IchUnknownException {
		int jret = dropOneGOP(this.sessionID);
		try {
			// Decodes an int status like mute does, but passes more errors through:
			// IchTryAgainException, IchStreamNotRunningException, IchVideoStreamClosedException
			// and IchUnknownException all reach the caller instead of becoming false.
			return NativeValueExtractor.extractNativeValue(jret);
		} catch (IchTryAgainException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (IchVideoStreamClosedException e) {
            throw e;
        } catch (IchUnknownException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Drop all buffered frames before the last group of pictures(GOP).
	 * @return   true if succeed
	 * @throws IchInvalidSessionException
	 *  
	 */
	public boolean dropAllFramesBeforeLastGOP() throws IchInvalidSessionException, IchTryAgainException, IchStreamNotRunningException, IchVideoStreamClosedException, IchUnknownException {
		int jret = dropAllFramesBeforeLastGOP(this.sessionID);
		try {
			// Same decoding and pass-through set as dropOneGOP; only the native call differs.
			return NativeValueExtractor.extractNativeValue(jret);
		} catch (IchTryAgainException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchStreamNotRunningException e) {
			throw e;
		} catch (IchVideoStreamClosedException e) {
			throw e;
		} catch (IchUnknownException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@SuppressLint("SdCardPath")
	public boolean getNextVideoFrame(ICatchFrameBuffer buffer) throws IchSocketException, IchBufferTooSmallException, IchCameraModeException, IchInvalidSessionException, IchTryAgainException, IchStreamNotRunningException, IchInvalidArgumentException, IchVideoStreamClosedException {
		// Rejects a null buffer, or a buffer whose byte array is null, before any native code
		// runs, so the native side always receives a real array to write into.
		if(buffer == null || buffer.getBuffer() == null){
			throw new IchInvalidArgumentException();
		}
		String jo = null;
        // The native call writes the frame data into the caller's array and returns a descriptor
        // string that is parsed below for size, timestamp and debug fields.
        String jret = getNextVideoFrame(this.sessionID, buffer.getBuffer());
		try {
			jo = NativeValueExtractor.extractNativeStringValue(jret);
		} catch (IchSocketException e) {
			throw e;
		} catch (IchTryAgainException e) {
			throw e;
		} catch (IchCameraModeException e) {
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
		PartialFrameInfo frameParams = DataTypeUtil.toPartialFrameInfo(jo);
		if (frameParams == null) {
			return false;
		}
		// A descriptor with a size of 0 or less counts as no frame. The method returns false, and
		// the buffer's size, time and debug fields keep their previous values.
		if (frameParams.getFrameSize() <= 0) {
			return false;
		}
		// Only metadata is set here; the frame bytes reach the buffer's array through the native
		// call above. The frame size tells the caller how many of those bytes belong to this
		// frame.
		buffer.setFrameSize(frameParams.getFrameSize());
        buffer.setPresentationTime(frameParams.getPresentationTime());
		buffer.setFrameDebugInfo(frameParams.getDebug(),frameParams.getRssi(),frameParams.getNetload(),frameParams.getVresend(),  frameParams.getAresend(),  frameParams.getFPS(),  frameParams.getBitrate(),frameParams.getOriginalFPS(), frameParams.getSpeakerOn(), frameParams.getIsIFrame());
		return true;

	}

	/**
	 * Get one audio frame
	 * @return    true if succeed
	 */
	public boolean getNextAudioFrame(ICatchFrameBuffer buffer) throws IchSocketException, IchBufferTooSmallException, IchCameraModeException, IchInvalidSessionException, IchTryAgainException, IchStreamNotRunningException, IchInvalidArgumentException, IchAudioStreamClosedException {
		// Mirrors getNextVideoFrame for audio, with the same argument check and descriptor
		// parsing. IchAudioStreamClosedException is passed through in place of
		// IchVideoStreamClosedException.
		if(buffer == null || buffer.getBuffer() == null){
			throw new IchInvalidArgumentException();
		}
		String jo = null;
        String jret = getNextAudioFrame(this.sessionID, buffer.getBuffer());
		try {
			jo = NativeValueExtractor.extractNativeStringValue(jret);
		} catch (IchSocketException e) {
			throw e;
		} catch (IchTryAgainException e) {
			throw e;
		} catch (IchCameraModeException e) {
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
		// As in the video path, jo is still null here if an unlisted error was caught above.
		PartialFrameInfo frameParams = DataTypeUtil.toPartialFrameInfo(jo);
		if (frameParams == null) {
			return false;
		}
		if (frameParams.getFrameSize() <= 0) {
			return false;
		}
		buffer.setFrameSize(frameParams.getFrameSize());
        buffer.setPresentationTime(frameParams.getPresentationTime());
		buffer.setFrameDebugInfo(frameParams.getDebug(),frameParams.getRssi(),frameParams.getNetload(),frameParams.getVresend(),  frameParams.getAresend(),  frameParams.getFPS(),  frameParams.getBitrate(),frameParams.getOriginalFPS(), frameParams.getSpeakerOn(), frameParams.getIsIFrame());
		return true;

	}

	public boolean setVideoQuality(ICatchVideoQuality quality) throws IchInvalidSessionException, IchTryAgainException, IchStreamNotRunningException, IchVideoStreamClosedException, IchUnknownException {
        // quality.value() supplies the int code sent to the native side. It is called outside the
        // try block, so a null quality throws NullPointerException.
        int jret = setVideoQuality(this.sessionID,quality.value());
		try {
			return NativeValueExtractor.extractNativeValue(jret);
		} catch (IchTryAgainException e) {
			throw e;
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (IchStreamNotRunningException e) {
			throw e;
		} catch (IchVideoStreamClosedException e) {
			throw e;
		} catch (IchUnknownException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	static {
		// Runs once, when the class is initialized, so the native library is loaded before any
		// native method below can be invoked.
		NativeLibraryLoader.loadLibrary();
	}

    /**
     * Native entry points. String replies are decoded by the NativeValueExtractor string, bool or
     * int helpers, int replies by extractNativeValue, and isMute's boolean is used unchanged.
     */
    private native String start(int sessionID, String jparam,boolean streamEnable);
	private native String start(int sessionID,String param, boolean streamEnable, String videoFormat,String audioFormat);
	private native String stop(int sessionID);
	private native int mute(int sessionID);
    private native int vocal(int sessionID);
    private native boolean isMute(int sessionID);
	private native String play(int sessionID);
	private native String getVideoFormat(int sessionID);
	private native String getVideoFormatCsdA(int sessionID, byte[] bytes);
    private native String getVideoFormatCsdB(int sessionID, byte[] bytes);
    private native String getAudioFormat(int sessionID);
	private native String containsVideoStream(int sessionID);
	private native String containsAudioStream(int sessionID);
	private native int dropOneGOP(int sessionID);
	private native int dropAllFramesBeforeLastGOP(int sessionID);
	private native String getNextVideoFrame(int sessionID,byte[] data);
	private native String getNextAudioFrame(int sessionID,byte[] data);
	private native int setVideoQuality(int sessionID,int quality);
}
