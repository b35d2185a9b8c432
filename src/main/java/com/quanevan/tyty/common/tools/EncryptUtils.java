package com.quanevan.tyty.common.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a plain share password ("userId,contentId") into the text token that share links carry.
 */
public class EncryptUtils {

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
