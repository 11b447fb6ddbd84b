/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchNoSDCardException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchNoSDCardException() {
    }
    
    public IchNoSDCardException(String msg) {
	super(msg);
    }
}
