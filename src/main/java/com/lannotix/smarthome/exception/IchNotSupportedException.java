/*
 * Checked exception that carries only an optional message, with serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchNotSupportedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchNotSupportedException() {
    }
    
    public IchNotSupportedException(String msg) {
	super(msg);
    }
}
