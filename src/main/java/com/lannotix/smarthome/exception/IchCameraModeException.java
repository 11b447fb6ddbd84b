/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchCameraModeException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchCameraModeException() {
    }
    
    public IchCameraModeException(String msg) {
	super(msg);
    }
}
