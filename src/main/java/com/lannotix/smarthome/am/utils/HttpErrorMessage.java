/*
 * Holds the parts of an HTTP error message: a name, an error string and a description typed as
 * Object, which may be text or a structured value the caller must inspect.
 */
package com.lannotix.smarthome.am.utils;

public class HttpErrorMessage {
    private String name;
    private String error;
    private Object error_description;

    public HttpErrorMessage(String name, String error, Object error_description) {
        this.name = name;
        this.error = error;
        this.error_description = error_description;
    }

    public String getName() {
        return name;
    }

    public String getError() {
        return error;
    }

    public Object getError_description() {
        return error_description;
    }
}
