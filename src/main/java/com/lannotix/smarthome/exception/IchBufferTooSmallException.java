/*
 * Checked exception with an optional message and a serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchBufferTooSmallException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchBufferTooSmallException() {
    }
    
    public IchBufferTooSmallException(String msg) {
	super(msg);
    }
}
