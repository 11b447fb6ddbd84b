/*
 * Checked exception that callers tell apart by class; it carries an optional message.
 */
package com.lannotix.smarthome.exception;

public class IchUnknownException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchUnknownException() {
    }
    
    public IchUnknownException(String msg) {
	super(msg);
    }
}
