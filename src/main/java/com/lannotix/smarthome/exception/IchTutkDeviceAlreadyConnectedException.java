/*
 * Checked exception with empty and message constructors that pass straight to Exception.
 */
package com.lannotix.smarthome.exception;

public class IchTutkDeviceAlreadyConnectedException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchTutkDeviceAlreadyConnectedException() {
    }

    public IchTutkDeviceAlreadyConnectedException(String msg) {
	super(msg);
    }
}
