/*
 * Checked exception with an optional message and a serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchPermissionDeniedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchPermissionDeniedException() {
    }
    
    public IchPermissionDeniedException(String msg) {
	super(msg);
    }
}
