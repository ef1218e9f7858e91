/*
 * Holds a global mode number in a public static field; the checks compare it with 0 to 3, and any
 * other value fails all four.
 */
package com.syralia.base.storage;

public class ModeState {
    public static int mode;

    public static boolean isModeThree() {
        return 3 == mode;
    }

    public static boolean isModeNone() {
        return mode == 0;
    }

    public static boolean isModeTwo() {
        return 2 == mode;
    }

    public static boolean isModeOne() {
        return 1 == mode;
    }
}
