/*
 * Observable whose notifyChanged sets the changed flag first, since notifyObservers otherwise
 * delivers nothing.
 */
package com.evsalor.smarthome.engine.messagecenter;

import java.util.Observable;

public class MessageObservable extends Observable {
    public void notifyChanged(Object obj) {
        setChanged();
        notifyObservers(obj);
    }
}
