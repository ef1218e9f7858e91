/*
 * Consecutive state codes, each built from the one before, so CODE_1 is 1 and CODE_2 is 2.
 */
package com.syralia.comp.base.constant;

public class StateCodes {

    public static final int CODE_0 = 0;
    public static final int CODE_1 = CODE_0 + 1;
    public static final int CODE_2 = CODE_1 + 1;
}
