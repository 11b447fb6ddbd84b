/*
 * A checked exception without message or cause; catching it by type is all callers can do.
 */
package com.evsalor.baseutil.exceptions;

public class InvalidPropertyIdException extends Exception {

    public InvalidPropertyIdException() {
        super();
    }
}
