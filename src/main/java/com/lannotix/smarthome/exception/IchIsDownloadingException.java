/*
 * Checked exception with an optional message and a serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchIsDownloadingException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchIsDownloadingException() {
    }
    
    public IchIsDownloadingException(String msg) {
	super(msg);
    }
}
