/*
 * Callback that takes an untyped payload; each implementation casts it to the type it expects.
 */
package com.evsalor.smarthome.engine.camera;

public interface ICameraObserver {
    void notify(Object obj);
}
