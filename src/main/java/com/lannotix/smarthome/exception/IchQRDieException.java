/*
 * Checked exception with an optional message and no declared serialVersionUID.
 */
package com.lannotix.smarthome.exception;

public class IchQRDieException extends Exception {
    public IchQRDieException() {
    }

    public IchQRDieException(String msg) {
        super(msg);
    }
}
