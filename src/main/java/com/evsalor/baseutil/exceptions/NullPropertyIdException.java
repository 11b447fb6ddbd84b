/*
 * A checked exception with neither message nor cause; its type alone carries meaning.
 */
package com.evsalor.baseutil.exceptions;

public class NullPropertyIdException extends Exception {

    public NullPropertyIdException() {
        super();
    }
}
