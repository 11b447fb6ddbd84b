/*
 * Checked exception that callers tell apart by class; it carries an optional message.
 */
package com.lannotix.smarthome.exception;

public class IchTryAgainException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchTryAgainException() {
    }
    
    public IchTryAgainException(String msg) {
	super(msg);
    }
}
