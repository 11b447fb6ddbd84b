/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchSDCardErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchSDCardErrorException() {
    }
    
    public IchSDCardErrorException(String msg) {
	super(msg);
    }
}
