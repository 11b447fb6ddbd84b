/*
 * Fills an 8-character buffer by drawing each position independently from SecureRandom over 62
 * symbols, so there are 62^8 possible codes and repeats are possible.
 */
package com.lannotix.smarthome.am.utils;

import java.security.SecureRandom;

/**
 * Random invitation codes: 8 letters and digits.
 */
public class RandomString {
    private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int LENGTH = 8;
    private final SecureRandom random = new SecureRandom();

    public String nextString() {
        char[] buf = new char[LENGTH];
        for (int i = 0; i < LENGTH; i++) {
            buf[i] = SYMBOLS.charAt(random.nextInt(SYMBOLS.length()));
        }
        return new String(buf);
    }
}
