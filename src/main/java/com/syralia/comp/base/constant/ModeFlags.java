/*
 * Int on and off values for a mode, the same 1 and 0 as ToggleFlags.
 */
package com.syralia.comp.base.constant;

public class ModeFlags {
    //模式开启
    public static final int MODE_ON = 1;
    //模式关闭
    public static final int MODE_OFF = 0;
}
