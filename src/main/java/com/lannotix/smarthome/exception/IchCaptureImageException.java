/*
 * Checked exception that carries only an optional message, with serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchCaptureImageException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchCaptureImageException() {
    }
    
    public IchCaptureImageException(String msg) {
	super(msg);
    }
}
