/*
 * Checked exception holding nothing but an optional message; serialVersionUID is fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchAudioStreamClosedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchAudioStreamClosedException() {
    }
    
    public IchAudioStreamClosedException(String msg) {
	super(msg);
    }
}
