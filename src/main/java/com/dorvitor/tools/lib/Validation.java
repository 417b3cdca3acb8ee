/*
 * Checks email addresses with Android's built-in pattern and passwords against a regex policy
 * supplied by the caller.
 */
package com.dorvitor.tools.lib;

import android.util.Patterns;

public class Validation {

    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidPassword(String password, String policy) {
        if (password == null) return false;
        // The policy has to match the whole password, not only part of it.
        return password.matches(policy);
    }

}
