/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchSocketException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchSocketException() {
    }

    public IchSocketException(String msg) {
	super(msg);
    }
}
