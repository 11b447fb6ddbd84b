/*
 * Validates login form input and shows a Toast for the first rule broken, returning false so the
 * caller can stop; because it shows Toasts, it is meant to run on a thread with a Looper.
 */
package com.evsalor.account;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.evsalor.baseutil.regex.RegexUtils;

public class InputCheck {

    /**
     * Blank means null or whitespace only; the email check then gets the untrimmed value, so a
     * non-empty input must pass RegexUtils.checkEmail exactly as typed.
     */
    public static boolean checkAccount(Context context , String account){
        if (account == null || account.trim().equals("")) {
            Toast.makeText(context, R.string.tip_email_or_phone_can_not_be_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        if (!RegexUtils.checkEmail(account)) {
            Toast.makeText(context, R.string.tip_email_regex_not_right, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Length bounds are inclusive: 8 or 16 characters pass, 7 or 17 fail; the characters
     * themselves are not checked.
     */
    public static boolean checkPassword(@NonNull Context context, @NonNull String password) {
        if (password.length() < 8 || password.length() > 16) {
            Toast.makeText(context, R.string.tip_please_input_8_16_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
