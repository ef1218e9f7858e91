/*
 * Static log hook taking a LocationQueryListener and a tag; it needs no instance.
 */
package com.syralia.base.listener;

public final class ListenerLogger {
    public static void log(LocationQueryListener obtain, String mTag) {

    }
}
