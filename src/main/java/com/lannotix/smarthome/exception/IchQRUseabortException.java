/*
 * Checked exception with an optional message; no serialVersionUID is declared.
 */
package com.lannotix.smarthome.exception;

public class IchQRUseabortException extends Exception {
    public IchQRUseabortException() {
    }

    public IchQRUseabortException(String msg) {
        super(msg);
    }
}
