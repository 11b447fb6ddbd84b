/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchPirRecordingException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchPirRecordingException() {
    }

    public IchPirRecordingException(String msg) {
	super(msg);
    }
}
