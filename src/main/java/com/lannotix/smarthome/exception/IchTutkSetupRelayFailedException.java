/*
 * Checked exception that carries only an optional message, with serialVersionUID fixed at 1.
 */
package com.lannotix.smarthome.exception;

public class IchTutkSetupRelayFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchTutkSetupRelayFailedException() {
    }

    public IchTutkSetupRelayFailedException(String msg) {
	super(msg);
    }
}
