/*
 * Callback that receives an integer code and a text message.
 */
package com.evsalor.smarthome.engine.preview;

public interface RecordObserver {
    void notify(int what, String msg);
}
