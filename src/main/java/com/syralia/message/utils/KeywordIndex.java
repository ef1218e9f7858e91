package com.syralia.message.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Index of the partial-match keywords of the word animations: keywords are grouped by their
 * lower-cased first character, so a text is scanned once and only the keywords that can start at
 * each position are compared.
 */
public class KeywordIndex {

    private KeywordIndex() {
    }

    public static Map<Character, Set<String>> buildPartialMap(Set<String> keywords) {
        Map<Character, Set<String>> map = new HashMap<>();
        if (keywords == null) {
            return map;
        }
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            char first = Character.toLowerCase(keyword.charAt(0));
            Set<String> group = map.get(first);
            if (group == null) {
                group = new LinkedHashSet<>();
                map.put(first, group);
            }
            group.add(keyword);
        }
        return map;
    }

    /** The keywords that occur in text (already lower-cased by the caller), in order of position. */
    public static Set<String> findMatches(Map<Character, Set<String>> index, String text) {
        Set<String> matches = new LinkedHashSet<>();
        if (index == null || index.isEmpty() || TextUtils.isEmpty(text)) {
            return matches;
        }
        for (int i = 0; i < text.length(); i++) {
            Set<String> group = index.get(text.charAt(i));
            if (group == null) {
                continue;
            }
            for (String keyword : group) {
                if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
                    matches.add(keyword);
                }
            }
        }
        return matches;
    }
}
