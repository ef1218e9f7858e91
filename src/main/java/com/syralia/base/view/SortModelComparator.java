package com.syralia.base.view;

import java.util.Comparator;

/**
 * "@" sorts before everything else and "#" after everything else; other keys compare as strings.
 * When both sides are "@" or both are "#" the result is 0.
 */
public class SortModelComparator<T extends SortModel> implements Comparator<T> {
    @Override
    public int compare(T lhs, T rhs) {
        if (lhs.sortLetters.equals(rhs.sortLetters)) {
            return 0;
        } else if (lhs.sortLetters.equals("@") || rhs.sortLetters.equals("#")) {
            return -1;
        } else if (lhs.sortLetters.equals("#") || rhs.sortLetters.equals("@")) {
            return 1;
        } else {
            return lhs.sortLetters.compareTo(rhs.sortLetters);
        }
    }
}
