package com.syralia.comp.base.ui;

/**
 * Call state shared across screens: {@code active} is true while a call runs in its mini window.
 */
public class CallFlags {
    public static volatile boolean active;
}
