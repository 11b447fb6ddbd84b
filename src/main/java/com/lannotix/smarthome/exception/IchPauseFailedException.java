/*
 * Checked exception that callers tell apart by class; it carries an optional message.
 */
package com.lannotix.smarthome.exception;

public class IchPauseFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchPauseFailedException() {
    }
    
    public IchPauseFailedException(String msg) {
	super(msg);
    }
}
