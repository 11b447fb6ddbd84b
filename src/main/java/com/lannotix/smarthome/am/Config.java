/*
 * Declares an empty class with no fields or methods.
 */
package com.lannotix.smarthome.am;

public class Config {
}
