/*
 * Checked exception with empty and message constructors that pass straight to Exception.
 */
package com.lannotix.smarthome.exception;

public class IchDeviceRecordingExceedMaxSessionException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchDeviceRecordingExceedMaxSessionException() {
    }
    
    public IchDeviceRecordingExceedMaxSessionException(String msg) {
	super(msg);
    }
}
