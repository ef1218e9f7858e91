/*
 * Turns a protobuf ByteString into a String by decoding its bytes with the platform's default
 * charset.
 */
package com.syralia.remote.util;

import com.google.protobuf.ByteString;

public final class ByteStrings {

    public static String byteStringToString(MessageEntityConverter converter, ByteString byteString) {
        return new String(byteString.toByteArray());
    }
}
