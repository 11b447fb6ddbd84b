/*
 * Checked exception that carries only an optional message, with serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchListenerNotExistsException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchListenerNotExistsException() {
    }
    
    public IchListenerNotExistsException(String msg) {
	super(msg);
    }
}
