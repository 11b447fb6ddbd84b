/*
 * Wraps native audio-sending calls for a single session, whose ID is fixed at construction and
 * passed to every native method. Each native method returns a string that NativeValueExtractor
 * turns into a boolean. Session and unknown errors are rethrown to the caller. Any other exception
 * is printed, and the method returns false. Nothing here tracks or checks the order of calls.
 */
package com.lannotix.smarthome;

import com.lannotix.smarthome.exception.IchInvalidSessionException;
import com.lannotix.smarthome.exception.IchUnknownException;
import com.lannotix.smarthome.type.ICatchAudioFormat;
import com.lannotix.smarthome.type.ICatchFrameBuffer;
import com.lannotix.smarthome.util.NativeValueExtractor;

public class AudioServer
{
    /**
     * Set once by the constructor and never reassigned here; every native call receives this same
     * ID.
     */
    private int sessionID;

    public AudioServer(int sessionID) {
        this.sessionID = sessionID;
    }

    // 1. 打开音频服务
    public boolean open(ICatchAudioFormat audioFmt) throws IchUnknownException, IchInvalidSessionException {
        String audioFmtParser = null;

        // The format reaches native code only as its toString text, so native parsing depends on
        // that string's shape; a null audioFmt throws NullPointerException here, before any native
        // call.
        audioFmtParser = audioFmt.toString();

        // The native call sits outside the try, so anything it throws bypasses the handlers below.
        String boolValue = nativeOpen(sessionID, audioFmtParser);
        try {
            return NativeValueExtractor.extractNativeBoolValue(boolValue);
        } catch(IchInvalidSessionException ex) {
            // These rethrows must come before catch(Exception), which would otherwise swallow them
            // and turn them into a plain false.
            throw ex;
        } catch(IchUnknownException ex) {
            throw ex;
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // Reached only when extraction threw some other exception.
        return false;
    }

    private native String nativeOpen(int sessionId, String audioFmtParser);

    // 2. 关闭音频服务
    public boolean close() throws IchUnknownException, IchInvalidSessionException {
        String boolValue = nativeClose(sessionID);
        try {
            return NativeValueExtractor.extractNativeBoolValue(boolValue);
        } catch(IchInvalidSessionException ex) {
            throw ex;
        } catch(IchUnknownException ex) {
            throw ex;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private native String nativeClose(int sessionId);

    // 3. 开始发送音频
    public boolean startSend() throws IchUnknownException, IchInvalidSessionException {
        String boolValue = nativeStartSend(sessionID);
        try {
            return NativeValueExtractor.extractNativeBoolValue(boolValue);
        } catch(IchInvalidSessionException ex) {
            throw ex;
        } catch(IchUnknownException ex) {
            throw ex;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private native String nativeStartSend(int sessionId);

    // 4. 停止发送音频
    public boolean stopSend(double time) throws IchUnknownException, IchInvalidSessionException {
        // The time value is passed through unchanged; its meaning is set by the native side.
        String boolValue = nativeStopSend(sessionID, time);
        try {
            return NativeValueExtractor.extractNativeBoolValue(boolValue);
        } catch(IchInvalidSessionException ex) {
            throw ex;
        } catch(IchUnknownException ex) {
            throw ex;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private native String nativeStopSend(int sessionId, double time);

    // 5. 就绪检测
    public boolean readyCheck()
    {
        // Unlike its siblings, this method declares no checked exceptions: every extraction
        // failure, session errors included, is printed and reported as false.
        String boolValue = nativeReadyCheck(sessionID);
        try {
            return NativeValueExtractor.extractNativeBoolValue(boolValue);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private native String nativeReadyCheck(int sessionID);

    // 6. 发送音频帧
    public boolean sendAudioFrame(ICatchFrameBuffer buffer) throws IchUnknownException, IchInvalidSessionException {
        // The frame's byte array and presentation time go straight to native code; a null buffer
        // throws NullPointerException here.
        String boolValue = nativeSendAudioFrame(sessionID, buffer.getBuffer(), buffer.getPresentationTime());
        try {
            return NativeValueExtractor.extractNativeBoolValue(boolValue);
        } catch(IchInvalidSessionException ex) {
            throw ex;
        } catch(IchUnknownException ex) {
            throw ex;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private native String nativeSendAudioFrame(int sessionID, byte[] buffer, double presentationTime);

    // 7. 设置AEC（回声消除）
    public void setAECEnabled(boolean enable) throws IchInvalidSessionException {
        String boolValue = nativeSetAECEnabled(sessionID, enable);
        try {
            // The extracted boolean is discarded, so a false result is never reported; only
            // IchInvalidSessionException reaches the caller, and other exceptions are printed.
            NativeValueExtractor.extractNativeBoolValue(boolValue);
        } catch(IchInvalidSessionException ex) {
            throw ex;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private native String nativeSetAECEnabled(int sessionID, boolean enable);
}
