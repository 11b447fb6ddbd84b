/*
 * Checked exception with an optional message and a serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchCaptureOngoingException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchCaptureOngoingException() {
    }
    
    public IchCaptureOngoingException(String msg) {
	super(msg);
    }
}
