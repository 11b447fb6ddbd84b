/*
 * Checked exception that adds no state beyond an optional message string.
 */
package com.lannotix.smarthome.exception;

public class IchTutkTimeOutException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchTutkTimeOutException() {
    }

    public IchTutkTimeOutException(String msg) {
	super(msg);
    }
}
