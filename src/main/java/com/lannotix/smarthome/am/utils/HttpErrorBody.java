/*
 * Holds an HTTP error response: a numeric error code and a nested HttpErrorMessage, both set once
 * by the constructor and read through getters.
 */
package com.lannotix.smarthome.am.utils;

public class HttpErrorBody {
    private int error_code;
    private HttpErrorMessage error_message;
    public HttpErrorBody(int error_code, HttpErrorMessage error_message) {
        this.error_code = error_code;
        this.error_message = error_message;
    }

    public int getError_code() {
        return error_code;
    }

    public HttpErrorMessage getError_message() {
        return error_message;
    }
}
