/*
 * Int switch values, the same 1 and 0 as ModeFlags.
 */
package com.syralia.comp.base.constant;

public class ToggleFlags {
    //开
    public static final int ON = 1;
    //关
    public static final int OFF = 0;
}
