/*
 * A checked exception with no message or cause; only its type informs callers.
 */
package com.evsalor.baseutil.exceptions;

public class CommunicateException extends Exception {

    public CommunicateException() {
        super();
    }
}
