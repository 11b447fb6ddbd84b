/*
 * Checked exception that carries only an optional message, with serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchInvalidArgumentException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchInvalidArgumentException() {
    }
    
    public IchInvalidArgumentException(String msg) {
	super(msg);
    }
}
