/*
 * Checked exception with empty and message constructors, both passing straight to Exception.
 */
package com.lannotix.smarthome.exception;

public class IchTutkNetworkUnreachableException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchTutkNetworkUnreachableException() {
    }

    public IchTutkNetworkUnreachableException(String msg) {
	super(msg);
    }
}
