package com.syralia.comp.pysearch.util;

/**
 * Maps a letter of a pinyin spelling to its key on a phone keypad (a-c: 2, ..., w-z: 9); other
 * characters stay as they are.
 */
public class CharMapper {
    private static final String KEYS = "22233344455566677778889999";

    public static char map(char c) {
        char lower = Character.toLowerCase(c);
        if (lower >= 'a' && lower <= 'z') {
            return KEYS.charAt(lower - 'a');
        }
        return c;
    }
}
