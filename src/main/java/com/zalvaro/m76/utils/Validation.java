/*
 * Only the email format is checked, and null is rejected before matching.
 */
package com.zalvaro.m76.utils;

import android.util.Patterns;

/**
 * Input checks.
 */
public class Validation {

    public static boolean email(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }
}
