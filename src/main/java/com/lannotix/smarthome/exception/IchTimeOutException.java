/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchTimeOutException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchTimeOutException() {
    }
    
    public IchTimeOutException(String msg) {
	super(msg);
    }
}
