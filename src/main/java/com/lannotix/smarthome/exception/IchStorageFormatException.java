/*
 * Checked exception that callers tell apart by class; it carries an optional message.
 */
package com.lannotix.smarthome.exception;

public class IchStorageFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchStorageFormatException() {
    }

    public IchStorageFormatException(String msg) {
	super(msg);
    }
}
