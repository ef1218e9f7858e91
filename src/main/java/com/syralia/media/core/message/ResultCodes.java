/*
 * Defines seven int result codes counting up from a private base of 90000, so CODE_1 is 90001 and
 * CODE_7 is 90007.
 */
package com.syralia.media.core.message;

public final class ResultCodes {
    /**
     * Changing this shifts every code at once.
     */
    private static final int BASE_CODE = 90000;

    public static final int CODE_1 = BASE_CODE + 1;

    public static final int CODE_2 = BASE_CODE + 2;

    public static final int CODE_3 = BASE_CODE + 3;

    public static final int CODE_4 = BASE_CODE + 4;

    public static final int CODE_5 = BASE_CODE + 5;

    public static final int CODE_6 = BASE_CODE + 6;

    public static final int CODE_7 = BASE_CODE + 7;

    public static final ResultCodes INSTANCE = new ResultCodes();

    private ResultCodes() {
    }
}
