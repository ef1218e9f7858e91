/*
 * Consecutive view type ids counting up from 0, each built from the previous: FIRST 0, SECOND 1,
 * THIRD 2.
 */
package com.syralia.comp.base.constant;

public class ViewTypes {

    public static final int FIRST = 0;
    public static final int SECOND = FIRST + 1;
    public static final int THIRD = SECOND + 1;
}
