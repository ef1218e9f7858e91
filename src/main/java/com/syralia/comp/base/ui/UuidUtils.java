/*
 * Produces random UUID strings, either whole or cut to a leading prefix.
 */
package com.syralia.comp.base.ui;

import java.util.UUID;

/**
 * Description:UUID的工具类
 */

public class UuidUtils {
    /**
     * 获取UUID
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 获取UUID
     */
    public static String randomUuidOfLength(int length) {
        String uuid = UUID.randomUUID().toString();
        // UUID strings are 36 characters long, so lengths 1 to 36 are valid; length 8 gives the
        // first hex group.
        if (length < 1 || length > uuid.length()) {
            throw new IndexOutOfBoundsException("获取UUID，非法长度");
        }
        return uuid.substring(0, length);
    }
}
