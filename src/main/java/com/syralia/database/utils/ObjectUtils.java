/*
 * Holds one static helper whose shown body returns null for any arguments.
 */
package com.syralia.database.utils;

public final class ObjectUtils {
    public static String resolveName(SearchHelper.MultiExtractor multiExtractor, Object object) {
        return null;
    }
}
