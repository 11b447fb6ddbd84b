/*
 * Checked exception that callers tell apart by class; it carries an optional message.
 */
package com.lannotix.smarthome.exception;

public class IchPtpInitFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchPtpInitFailedException() {
    }

    public IchPtpInitFailedException(String msg) {
	super(msg);
    }
}
