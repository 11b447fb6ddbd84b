/*
 * Callback interface that receives a frame's presentation timestamp when it changes.
 */
package com.evsalor.smarthome.engine.listener;

public interface FramePtsChangedListener {
    void onFramePtsChanged(double framePts);
}
