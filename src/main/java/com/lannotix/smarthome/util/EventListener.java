/*
 * Declares a one-method callback interface that receives an ICatchEvent.
 */
package com.lannotix.smarthome.util;

import com.lannotix.smarthome.type.ICatchEvent;

public interface EventListener {
    public void eventNotify(ICatchEvent event);
}
