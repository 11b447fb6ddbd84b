/*
 * Checked exception that callers tell apart by class; it carries an optional message.
 */
package com.lannotix.smarthome.exception;

public class IchNoSuchFileException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchNoSuchFileException() {
    }
    
    public IchNoSuchFileException(String msg) {
	super(msg);
    }
}
