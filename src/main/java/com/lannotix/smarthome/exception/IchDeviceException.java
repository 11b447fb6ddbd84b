/*
 * Checked exception that callers tell apart by class; it carries an optional message.
 */
package com.lannotix.smarthome.exception;

public class IchDeviceException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchDeviceException() {
    }
    
    public IchDeviceException(String msg) {
	super(msg);
    }
}
