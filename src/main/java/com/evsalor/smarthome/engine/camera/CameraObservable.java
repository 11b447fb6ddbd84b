/*
 * Observable that marks itself changed before each notify, because java.util.Observable skips
 * observers unless changed is set.
 */
package com.evsalor.smarthome.engine.camera;

import java.util.Observable;

public class CameraObservable extends Observable {

    public void notifyChanged(Object obj) {
        setChanged();
        notifyObservers(obj);
    }
}
