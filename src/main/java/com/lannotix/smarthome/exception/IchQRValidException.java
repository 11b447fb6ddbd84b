/*
 * Checked exception carrying an optional message and declaring no serialVersionUID.
 */
package com.lannotix.smarthome.exception;

public class IchQRValidException extends Exception {
    public IchQRValidException() {
    }

    public IchQRValidException(String msg) {
        super(msg);
    }
}
