/*
 * Checked exception with an optional message and a serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchVideoStreamClosedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchVideoStreamClosedException() {
    }
    
    public IchVideoStreamClosedException(String msg) {
	super(msg);
    }
}
