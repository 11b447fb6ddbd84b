/*
 * Checked exception with an optional message and a serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchTutkDeviceIsSleepException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchTutkDeviceIsSleepException() {
    }

    public IchTutkDeviceIsSleepException(String msg) {
	super(msg);
    }
}
