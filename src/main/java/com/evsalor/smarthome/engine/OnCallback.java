/*
 * Generic callback that reports either a typed result on success or an error message.
 */
package com.evsalor.smarthome.engine;

public interface OnCallback<T> {
    void onSuccess(T result);
    void onError(String msg);
}
