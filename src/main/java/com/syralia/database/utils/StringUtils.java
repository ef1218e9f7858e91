/*
 * Null-safe check that a string is null or only whitespace.
 */
package com.syralia.database.utils;

public class StringUtils {

    /**
     * 验证字符串是否为空
     */
    public static boolean isBlank(String input) {
        return input == null || input.trim().isEmpty();
    }
}
