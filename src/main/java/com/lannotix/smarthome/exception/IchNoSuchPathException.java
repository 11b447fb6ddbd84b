/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchNoSuchPathException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchNoSuchPathException() {
    }
    
    public IchNoSuchPathException(String msg) {
	super(msg);
    }
}
