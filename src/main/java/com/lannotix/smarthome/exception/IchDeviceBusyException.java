/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchDeviceBusyException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchDeviceBusyException() {
    }
    
    public IchDeviceBusyException(String msg) {
	super(msg);
    }
}
