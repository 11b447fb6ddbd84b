/*
 * Checked exception with empty and message constructors, both passing straight to Exception.
 */
package com.lannotix.smarthome.exception;

public class IchTutkDeviceExceedMaxSessionException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchTutkDeviceExceedMaxSessionException() {
    }

    public IchTutkDeviceExceedMaxSessionException(String msg) {
	super(msg);
    }
}
