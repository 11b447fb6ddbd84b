/*
 * Checked exception with empty and message constructors that pass straight to Exception.
 */
package com.lannotix.smarthome.exception;

public class IchPlayingVideoByOthersException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchPlayingVideoByOthersException() {
    }
    
    public IchPlayingVideoByOthersException(String msg) {
	super(msg);
    }
}
