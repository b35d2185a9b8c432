package com.quanevan.tyty.common.tools;

/**
 * String helpers.
 */
public class StringTools {

    /** null for a null or empty string, else the string itself. */
    public static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }
}
