/*
 * Computes HMAC-SHA1 of text or bytes with the key taken as its UTF-8 bytes, and returns the
 * 20-byte digest as 40 lowercase hex characters.
 */
package com.syralia.network.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Util {

    private static final String CHARSET_NAME = "UTF-8";
    private static final String ALGORITHM = "HmacSHA1";

    public static StringBuilder toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (byte aByte : bytes) {
            // %02x treats each byte as unsigned and pads it to two digits, so -1 becomes "ff" and
            // 10 becomes "0a".
            buf.append(String.format("%02x", aByte));
        }

        return buf;
    }

    public static String hmacSha1(String data, String key) throws Exception {
        byte[] keyBytes = key.getBytes(CHARSET_NAME);
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, ALGORITHM);

        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(signingKey);

        byte[] rawHmac = mac.doFinal(data.getBytes(CHARSET_NAME));

        return toHex(rawHmac).toString();
    }

    /**
     * Same as the string form, but signs the bytes as given, with no charset conversion.
     */
    public static String hmacSha1(byte[] data, String key) throws Exception {
        byte[] keyBytes = key.getBytes(CHARSET_NAME);
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, ALGORITHM);

        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(signingKey);

        byte[] rawHmac = mac.doFinal(data);
        return toHex(rawHmac).toString();
    }
}
