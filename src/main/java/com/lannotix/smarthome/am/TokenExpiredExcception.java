/*
 * Declares a checked exception type with no members of its own.
 */
package com.lannotix.smarthome.am;

public class TokenExpiredExcception extends Exception{
}
