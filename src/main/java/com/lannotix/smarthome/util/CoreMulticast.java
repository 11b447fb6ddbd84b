/*
 * Declares an empty public class that has no fields or methods.
 */
package com.lannotix.smarthome.util;

public class CoreMulticast {
}
