package com.dorvitor.tools.lib;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {

    /**
     * The whole input must match Android's email pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
        Matcher mailFilter = EMAIL_ADDRESS.matcher(target);
        return mailFilter.matches();
    }

    /**
     * policy is a regular expression that must match the entire password. null fails.
     */
    public static boolean isValidPassword(String password, String policy) {
        if (password == null) return false;
        return password.matches(policy);
    }

}
