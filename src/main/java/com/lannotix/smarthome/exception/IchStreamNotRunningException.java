/*
 * Checked exception with an optional message and a serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchStreamNotRunningException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchStreamNotRunningException() {
    }
    
    public IchStreamNotRunningException(String msg) {
	super(msg);
    }
}
