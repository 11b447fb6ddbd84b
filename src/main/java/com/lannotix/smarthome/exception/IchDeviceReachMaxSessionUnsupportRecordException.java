/*
 * Checked exception with empty and message constructors, both passing straight to Exception;
 * serialVersionUID is fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchDeviceReachMaxSessionUnsupportRecordException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchDeviceReachMaxSessionUnsupportRecordException() {
    }

    public IchDeviceReachMaxSessionUnsupportRecordException(String msg) {
	super(msg);
    }
}
