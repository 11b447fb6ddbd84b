/*
 * Checked exception with an optional message and a serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchInvalidCameraException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchInvalidCameraException() {
    }
    
    public IchInvalidCameraException(String msg) {
	super(msg);
    }
}
