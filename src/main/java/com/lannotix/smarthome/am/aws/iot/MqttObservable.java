/*
 * Observable whose notifyChanged sets the changed flag, without which notifyObservers does
 * nothing.
 */
package com.lannotix.smarthome.am.aws.iot;

import java.util.Observable;

public class MqttObservable extends Observable {

    public void notifyChanged(Object data) {
        setChanged();
        notifyObservers(data);
    }

}
