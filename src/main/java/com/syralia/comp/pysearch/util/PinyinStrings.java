/*
 * Null-safe emptiness test used by segmentSentence: null and zero-length strings both count as
 * empty.
 */
package com.syralia.comp.pysearch.util;

/**
 * 自定义工具集合类
 *
 */
public class PinyinStrings {

    public static boolean isEmpty(String string) {
        if (string == null || string.length() <= 0) {
            return true;
        }
        return false;
    }
}
