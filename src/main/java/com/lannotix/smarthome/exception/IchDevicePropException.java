/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchDevicePropException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchDevicePropException() {
    }
    
    public IchDevicePropException(String msg) {
	super(msg);
    }
}
