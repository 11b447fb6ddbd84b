/*
 * Wraps one native device session, identified by an int id, behind checked exceptions and plain
 * return values. Every native call returns a String, which NativeValueExtractor turns into a
 * boolean or int or into a typed exception. The static methods load or unload the tutk library and
 * probe a device by uid without a session. An instance gets its id from the constructor and
 * connects with enableTutk. prepareSession then swaps in the id from the native layer, registers
 * it with EventDispatcher and builds the client objects that the getters hand out; destroySession
 * unregisters it.
 */
package com.lannotix.smarthome;

import com.lannotix.smarthome.exception.IchDeviceRecordingExceedMaxSessionException;
import com.lannotix.smarthome.exception.IchInvalidCameraException;
import com.lannotix.smarthome.exception.IchInvalidPasswdException;
import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchPermissionDeniedException;
import com.lannotix.smarthome.exception.IchPlayingVideoByOthersException;
import com.lannotix.smarthome.exception.IchPtpInitFailedException;
import com.lannotix.smarthome.exception.IchSocketException;
import com.lannotix.smarthome.exception.IchTutkCannotFindDeviceException;
import com.lannotix.smarthome.exception.IchTutkDeviceAlreadyConnectedException;
import com.lannotix.smarthome.exception.IchTutkDeviceExceedMaxSessionException;
import com.lannotix.smarthome.exception.IchTutkDeviceIsSleepException;
import com.lannotix.smarthome.exception.IchTutkDeviceOffLineException;
import com.lannotix.smarthome.exception.IchTutkNetworkUnreachableException;
import com.lannotix.smarthome.exception.IchTutkSetupRelayFailedException;
import com.lannotix.smarthome.exception.IchTutkTimeOutException;
import com.lannotix.smarthome.exception.IchUnknownException;
import com.lannotix.smarthome.util.EventDispatcher;
import com.lannotix.smarthome.util.NativeLibraryLoader;
import com.lannotix.smarthome.util.NativeValueExtractor;

/**
 * The Session class, wrapping a native session with the device.
 * After the session is prepared, the control, preview, audio,
 * playback, video playback and environment check clients are created.
 */
public class Session
{
    /**
     * The sessions alive timeout
     */
    public static final int SESSION_ALIVE_TIMEOUT = 30;
    /**
     * The LAN connection timeout
     */
    public static final int LAN_CONNECTION_TIMEOUT = 1;
    /**
     *  The P2P connection timeout
     */
    public static final int P2P_CONNECTION_TIMEOUT = 5;

    /**
     * Starts as the id from nativeCreateJniSession, or -1 if that result cannot be parsed, and is
     * replaced by prepareSession. Every native instance call and every client constructor receives
     * this value, and checkSession treats any negative value as invalid.
     */
    private int sessionID;
    /**
     * This and the other client fields stay null until prepareSession succeeds, so a getter called
     * before then returns null even when sessionID is valid.
     */
    private Control controlClient = null;
    private Preview previewClient = null;
    private Playback playbackClient = null;
    private VideoPlayback videoPlaybackClient = null;
    private EnvironmentCheck environmentCheck = null;
    private AudioServer audioServer = null;

    static {
        // Runs once when the class is initialized, before any native method here, static or
        // instance, can be reached.
        NativeLibraryLoader.loadLibrary();
    }

    public Session() {
        String result = nativeCreateJniSession();
        try {
            // If extraction fails, sessionID is set negative, which checkSession rejects.
            sessionID = NativeValueExtractor.extractNativeIntValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            sessionID = -1;
        }
    }

    /**
     * Load tutk library with the default timeouts.
     */
    public static boolean loadTutkLibrary()
    {
        // Passes the class constants, so the defaults are 30, 1 and 5 seconds.
        return loadTutkLibrary(SESSION_ALIVE_TIMEOUT,LAN_CONNECTION_TIMEOUT,P2P_CONNECTION_TIMEOUT);
    }

    /**
     * Load tutk library.
     *
     * @param tutkSessionAliveTimeout_s
     *      The sessions alive timeout
     * @param tutkLANConnectionTimeout_s
     *      The LAN connection timeout
     * @param tutkConnectionTimeout_s
     *      The P2P connection timeout
     */
    public static boolean loadTutkLibrary(int tutkSessionAliveTimeout_s,int tutkLANConnectionTimeout_s,
                                   int tutkConnectionTimeout_s)
    {
        // The timeouts go to the native layer unchecked, so zero or negative values are not
        // rejected here.
        String result = nativeLoadTutk(tutkSessionAliveTimeout_s,
                tutkLANConnectionTimeout_s, tutkConnectionTimeout_s);
        try {
            // Every extraction failure, typed ones included, becomes false, so callers cannot tell
            // a failed load from an error.
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Unload tutk library
     */
    public static boolean unloadTutkLibrary()
    {
        String result = nativeUnloadTutk();
        try {
            // Any parse error reads as a failed unload.
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean checkDeviceStatus(String uid)
    {
        // Probes without relay.
        return checkDeviceStatus(uid,false);
    }

    public static boolean checkDeviceStatus(String uid, boolean useRelay)
    {
        // Static, so it needs no Session; the uid is passed as given and any extraction failure
        // yields false.
        String result = nativeCheckDeviceStatus(uid,useRelay);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Release the native session before gc deletes it.
     */
    @Override
    public void finalize()
    {
        // Uses the current sessionID, which after prepareSession is the id the native layer
        // returned rather than the one from construction; the returned String is ignored.
        nativeDeleteJniSession(sessionID);
        try {
            // super.finalize declares Throwable, so its failure is printed here instead of leaving
            // finalize.
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean enableTutk(String uid) throws IchTutkDeviceIsSleepException,
            IchInvalidSessionException, IchTutkDeviceOffLineException,
            IchTutkNetworkUnreachableException, IchTutkSetupRelayFailedException,
            IchTutkTimeOutException, IchTutkDeviceAlreadyConnectedException,
            IchTutkCannotFindDeviceException, IchTutkDeviceExceedMaxSessionException,
            IchInvalidPasswdException, IchPlayingVideoByOthersException, IchUnknownException,
            IchPermissionDeniedException, IchDeviceRecordingExceedMaxSessionException
    {
        // Connects with an empty password and without relay.
        return enableTutk(uid,"",false);
    }

    public boolean enableTutk(String uid, String password) throws IchTutkDeviceIsSleepException,
            IchInvalidSessionException, IchTutkDeviceOffLineException,
            IchTutkNetworkUnreachableException, IchTutkSetupRelayFailedException,
            IchTutkTimeOutException, IchTutkDeviceAlreadyConnectedException,
            IchTutkCannotFindDeviceException, IchTutkDeviceExceedMaxSessionException,
            IchInvalidPasswdException, IchPlayingVideoByOthersException, IchUnknownException,
            IchPermissionDeniedException, IchDeviceRecordingExceedMaxSessionException
    {
        // Connects with the given password and without relay.
        return enableTutk(uid,password,false);
    }

    public boolean enableTutk(String uid, Boolean useRelay) throws IchTutkDeviceIsSleepException,
            IchInvalidSessionException, IchTutkDeviceOffLineException,
            IchTutkNetworkUnreachableException, IchTutkSetupRelayFailedException,
            IchTutkTimeOutException, IchTutkDeviceAlreadyConnectedException,
            IchTutkCannotFindDeviceException, IchTutkDeviceExceedMaxSessionException,
            IchInvalidPasswdException, IchPlayingVideoByOthersException, IchUnknownException,
            IchPermissionDeniedException, IchDeviceRecordingExceedMaxSessionException
    {
        // booleanValue unboxes useRelay, so a null argument throws NullPointerException before any
        // native call.
        return enableTutk(uid,"",useRelay.booleanValue());
    }

    /**
     * Shared body of the three public overloads, which differ only in the password and relay
     * values they pass.
     */
    private boolean enableTutk(String uid, String password, boolean useRelay) throws IchTutkDeviceIsSleepException,
            IchInvalidSessionException, IchTutkDeviceOffLineException,
            IchTutkNetworkUnreachableException, IchTutkSetupRelayFailedException,
            IchTutkTimeOutException, IchTutkDeviceAlreadyConnectedException,
            IchTutkCannotFindDeviceException, IchTutkDeviceExceedMaxSessionException,
            IchInvalidPasswdException, IchPlayingVideoByOthersException, IchUnknownException,
            IchPermissionDeniedException, IchDeviceRecordingExceedMaxSessionException
    {
        String result = nativeEnableTutk(sessionID, uid,password,useRelay);
        try {
            // Each catch rethrows one typed failure unchanged so the caller learns why the
            // connection failed; Java requires these subclass catches to come before the final
            // catch of Exception.
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchTutkDeviceIsSleepException e) {
            throw e;
        } catch (IchTutkDeviceOffLineException e) {
            throw e;
        } catch (IchTutkNetworkUnreachableException e) {
            throw e;
        } catch (IchTutkSetupRelayFailedException e) {
            throw e;
        } catch (IchTutkTimeOutException e) {
            throw e;
        } catch (IchTutkDeviceAlreadyConnectedException e) {
            throw e;
        } catch (IchTutkCannotFindDeviceException e) {
            throw e;
        } catch (IchTutkDeviceExceedMaxSessionException e) {
            throw e;
        } catch (IchInvalidPasswdException e) {
            throw e;
        } catch (IchPlayingVideoByOthersException e) {
            throw e;
        } catch (IchUnknownException e) {
            throw e;
        } catch (IchPermissionDeniedException e) {
            throw e;
        } catch (IchDeviceRecordingExceedMaxSessionException e) {
            throw e;
        } catch (Exception e) {
            // Any other exception is printed and reported as false, the same value as a refused
            // connection.
            e.printStackTrace();
            return false;
        }
    }

    public boolean disableTutk()
    {
        String result = nativeDisableTutk(sessionID);
        try {
            // Any extraction failure is reported as false.
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public  int getSessionID()
    {
        // Returns the raw id without checkSession, so the value may be negative.
        return sessionID;
    }

    /**
     * Prepare the session with the device and create the clients
     * bound to the resulting session id.
     */
    public boolean prepareSession() throws IchInvalidPasswdException,
                            IchInvalidSessionException,IchPtpInitFailedException
    {
        // The id from construction goes in; on success the id the native layer returns replaces
        // it.
        String result = nativePrepareSession(sessionID);
        try {
            // The native layer returns the session id to use from now on
            sessionID = NativeValueExtractor.extractNativeIntValue(result);
        } catch (IchInvalidSessionException e) {
            // Password, session and PTP failures reach the caller; any other exception returns
            // false and leaves sessionID and the client fields as they were.
            throw e;
        } catch (IchInvalidPasswdException e) {
            throw e;
        } catch (IchPtpInitFailedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Registers the new id, not the old one, so events for this session are watched only after
        // the id swap.
        EventDispatcher.getInstance().addWatchedSession(sessionID);
        // Every client is bound to the same new id, so they all address the session the native
        // layer just prepared.
        controlClient = new Control(sessionID);
        previewClient = new Preview(sessionID);
        audioServer = new AudioServer(sessionID);
        playbackClient = new Playback(sessionID);
        videoPlaybackClient = new VideoPlayback(sessionID);
        environmentCheck = new EnvironmentCheck(sessionID);
        // Calling this again replaces all six clients with new ones bound to the newly returned
        // id.
        return true;
    }
    /**
     * Destroy the session in the device.
     *
     * @return
     *     the result reported by the native layer, false on an unexpected error
     */
    public boolean destroySession() throws IchInvalidSessionException{
        // ret keeps the native verdict so that unregistering can still happen when the device
        // reports false.
        String result = nativeDestroySession(sessionID);
        boolean ret;
        try {
            ret = NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // On an unexpected error the id stays registered with EventDispatcher.
            return false;
        }
        // Runs whenever extraction succeeds, whether ret is true or false.
        EventDispatcher.getInstance().removeWatchedSession(sessionID);
        // sessionID and the client fields are left as they are after this call.
        return ret;
    }
    /**
     * Get the tutk connection mode.
     *
     * @return
     *     the connection mode, -1 on an unexpected error
     */
    public int getTutkConnectMode() throws IchSocketException, IchInvalidSessionException {
        String result = nativeGetTutkConnectMode(sessionID);
        try {
            // The mode is the native int as parsed; typed socket and session errors are rethrown,
            // and any other exception yields -1.
            return NativeValueExtractor.extractNativeIntValue(result);
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchSocketException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * Get resend mode
     *
     * @return
     *     the resend mode, -1 on an unexpected error
     */
    public int getResendMode() throws IchUnknownException, IchInvalidSessionException {
        String result = nativeGetResendMode(sessionID);
        try {
            // Session and unknown errors are rethrown, and any other exception yields -1.
            return NativeValueExtractor.extractNativeIntValue(result);
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchUnknownException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public Control getControlClient() throws IchInvalidSessionException {
        // checkSession tests only the sign of the id, so this passes after construction alone and
        // then returns null.
        checkSession();
        return controlClient;
    }

    public Preview getPreviewClient() throws IchInvalidSessionException, IchInvalidCameraException{
        // Only checkSession runs here, so the declared IchInvalidCameraException never comes from
        // this body.
        checkSession();
        return previewClient;
    }

    public AudioServer getAudioServer() throws IchInvalidSessionException {
        // The audio server is created in prepareSession along with the other clients.
        checkSession();
        return audioServer;
    }

    public Playback getPlaybackClient() throws IchInvalidSessionException {
        // Returns the playback client built in prepareSession, or null before it.
        checkSession();
        return playbackClient;
    }

    public VideoPlayback getVideoPlaybackClient() throws IchInvalidSessionException {
        // Returns the video playback client built in prepareSession, or null before it.
        checkSession();
        return videoPlaybackClient;
    }

    public EnvironmentCheck getEnvironmentCheckClient() throws IchInvalidSessionException {
        // Returns the environment check client built in prepareSession, or null before it.
        checkSession();
        return environmentCheck;

    }

    private void checkSession() throws IchInvalidSessionException {
        // Zero counts as valid; for example, a constructor whose native result failed to parse
        // leaves -1, so every client getter throws.
        if(sessionID < 0 ){
            throw new IchInvalidSessionException();
        }
    }

    /**
     * Native api.
     */
    private native String nativeCreateJniSession();
    /**
     * Instance natives take the id as an explicit argument instead of reading the field, so
     * callers choose which id is sent.
     */
    private native String nativeDeleteJniSession(int sessionID);
    private native String nativePrepareSession(int sessionId);
    private native String nativeDestroySession(int sessionId);
    private native String nativeGetTutkConnectMode(int sessionId);
    private native String nativeGetResendMode(int sessionId);
    /**
     * These three are static and need no instance, but the static initializer has already loaded
     * the library by the time they run.
     */
    private static native String nativeLoadTutk(final int tutkSessionAliveTimeout_s,final int tutkLANConnectionTimeout_s,int tutkConnectionTimeout_s);
    private static native String nativeUnloadTutk();
    private static native String nativeCheckDeviceStatus(String uid,boolean useRelay);
    /**
     * The password is sent as given; the public overloads without one send an empty string.
     */
    private native String nativeEnableTutk(int sessionId,String uid,String tutkPassword,boolean useRelay);
    private native String nativeDisableTutk(int sessionId);
}
