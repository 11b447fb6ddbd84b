package com.lannotix.smarthome;

import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchUnknownException;
import com.lannotix.smarthome.util.NativeLibraryLoader;
import com.lannotix.smarthome.util.NativeValueExtractor;

/**
 * This class is used to Environment check.
 */
public class EnvironmentCheck {

    /**
     * Passed to every native call; it is set only in the constructor.
     */
    private int sessionID;
    
    /* load library */
    static {
        // Loads the native library once on class initialisation, before any native method here
        // runs.
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * Public, unlike Control's constructor, so any caller can build one from a session ID.
     */
    public EnvironmentCheck (int sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Start the push message test.
     * @param type, testing message type
     * @param messagePeriods, the number of cycles to be tested
     * @return true if success.
     * @return false if fail.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchUnknownException
     *             if an unknown error happens.
     */
    public boolean startPushMessageTest(int type, int messagePeriods)
            throws IchInvalidSessionException, IchUnknownException {
        // messagePeriods reaches the native parameter named testSize.
        String result = this.nativeStartPushMessageTest(this.sessionID, type, messagePeriods);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        }  catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stop the push message test.
     * @return true if success.
     * @return false if fail.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchUnknownException
     *             if an unknown error happens.
     */
    public boolean stopPushMessageTest() throws IchInvalidSessionException, IchUnknownException{
        String result = this.nativeStopPushMessageTest(this.sessionID);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * audio and video speed test
     * @param testSize
     *          The byte size that the AV test upload to device.
     * @return speed.
     * @return -1 if fail.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchUnknownException
     *             if an unknown error happens.
     */
    public double avSpeedTest(int testSize)
            throws IchInvalidSessionException, IchUnknownException {
        String result = this.nativeAvSpeedTest(this.sessionID, testSize);
        try {
            // -1 is returned for any swallowed decoding failure, so a result of -1 marks failure
            // rather than a speed.
            return NativeValueExtractor.extractNativeDoubleValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        }  catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Cancel the av speed test
     * @return true if success.
     * @return false if fail.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean cancelAvSpeedTest()
            throws IchInvalidSessionException{
        String result = this.nativeCancelAvSpeedTest(this.sessionID);
        try {
            // Only IchInvalidSessionException propagates here. An IchUnknownException from
            // decoding falls into the generic catch and becomes false.
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * talk speed test
     *
     * @param testSize
     *            The byte size that the talk test upload to device.
     * @return speed.
     * @return -1 if fail.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     * @throws IchUnknownException if an unknown error happens.
     */
    public double talkSpeedTest(int testSize)
            throws IchInvalidSessionException, IchUnknownException {
        String result = this.nativeTalkSpeedTest(this.sessionID, testSize);
        try {
            // Uses the same -1 failure convention as avSpeedTest.
            return NativeValueExtractor.extractNativeDoubleValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (IchUnknownException ex) {
            throw ex;
        }  catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Cancel the talk speed test
     * @return true if success.
     * @return false if fail.
     * @throws IchInvalidSessionException
     *             if the session id is invalid session.
     */
    public boolean cancelTalkSpeedTest()
            throws IchInvalidSessionException{
        String result = this.nativeCancelTalkSpeedTest(this.sessionID);
        try {
            // As with cancelAvSpeedTest, every failure except an invalid session becomes false.
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private native String nativeStartPushMessageTest(int sessionID, int type, int testSize);

    private native String nativeStopPushMessageTest(int sessionID);

    private native String nativeAvSpeedTest(int sessionID, int testSize);

    private native String nativeCancelAvSpeedTest(int sessionID);

    private native String nativeTalkSpeedTest(int sessionID, int testSize);

    private native String nativeCancelTalkSpeedTest(int sessionID);
}
