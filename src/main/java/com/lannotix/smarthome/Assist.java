/*
 * Declares an empty public class with no fields or methods.
 */
package com.lannotix.smarthome;

public class Assist {}
