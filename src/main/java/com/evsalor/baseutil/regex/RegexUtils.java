/*
 * Checks e-mail addresses and mobile numbers against patterns compiled once, and null input gives
 * false.
 */
package com.evsalor.baseutil.regex;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Mainland China mobile number: 11 digits starting 13x-19x. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isEmail(String email) {
        return checkEmail(email);
    }

    public static boolean checkMobile02(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
