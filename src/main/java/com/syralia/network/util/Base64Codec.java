/*
 * Wraps Android's Base64 in its DEFAULT mode, which breaks encoded output into lines, and converts
 * between strings and bytes as UTF-8.
 */
package com.syralia.network.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Base64Codec {
    private static final Charset CHARSET = StandardCharsets.UTF_8;

    public static byte[] decode(byte[] dec) {
        // An empty input is returned as the same array, not a copy.
        if (dec.length == 0) {
            return dec;
        }

        return Base64.decode(dec, Base64.DEFAULT);
    }

    public static byte[] decodeString(String chars) {
        if (chars.isEmpty()) {
            return new byte[0];
        }

        return decode(chars.getBytes(CHARSET));
    }

    public static byte[] encode(byte[] dec) {
        if (dec.length == 0) {
            return dec;
        }

        return Base64.encode(dec, Base64.DEFAULT);
    }

    public static String encodeToString(byte[] dec) {
        if (dec.length == 0) {
            return "";
        }

        return new String(encode(dec), CHARSET);
    }
}
