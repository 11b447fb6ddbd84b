/*
 * Checked exception that callers tell apart by class; it carries an optional message.
 */
package com.lannotix.smarthome.exception;

public class IchSeekFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchSeekFailedException() {
    }
    
    public IchSeekFailedException(String msg) {
	super(msg);
    }
}
