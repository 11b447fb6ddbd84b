/*
 * Four security modes, with ordinal 0 for OPEN through 3 for WPA2.
 */
package com.pelnotix.odlive.entity;

public enum SecurityMode {
    OPEN,
    WEP,
    WPA,
    WPA2
}
