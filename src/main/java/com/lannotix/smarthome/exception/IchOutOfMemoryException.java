/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchOutOfMemoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchOutOfMemoryException() {
    }
    
    public IchOutOfMemoryException(String msg) {
	super(msg);
    }
}
