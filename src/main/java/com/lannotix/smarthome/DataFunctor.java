package com.lannotix.smarthome;

/**
 * Callback that receives a block of data.
 */

public interface DataFunctor {
    /**
     * This is its only abstract method, so a lambda or method reference can implement it.
     */
    public void callback(byte[] data);
}
