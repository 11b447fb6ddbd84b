package com.pelnotix.odlive.engine.type;

/**
 * Switcher status , uses OFF to identify the switcher has turn off,
 * and ON to identify the switcher has turn on.
 */
public class SwitcherStatus {

    public final static int OFF = 0;
    public final static int ON = 1;
}
