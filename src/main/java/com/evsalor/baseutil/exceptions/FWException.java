/*
 * A checked exception carrying no message or cause, so callers can tell it only by type.
 */
package com.evsalor.baseutil.exceptions;

public class FWException extends Exception {

    public FWException() {
        super();
    }
}
