/*
 * Checked exception with an optional message and a serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchNotImplementedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchNotImplementedException() {
    }
    
    public IchNotImplementedException(String msg) {
	super(msg);
    }
}
