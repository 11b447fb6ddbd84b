/*
 * Checked exception holding nothing but an optional message; serialVersionUID is fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchResumeFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchResumeFailedException() {
    }
    
    public IchResumeFailedException(String msg) {
	super(msg);
    }
}
