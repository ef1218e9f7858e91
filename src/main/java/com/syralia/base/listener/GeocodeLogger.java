/*
 * Static log hook taking a LocationGeocodeListener and a tag; it needs no instance.
 */
package com.syralia.base.listener;

public final class GeocodeLogger {

    public static void log(LocationGeocodeListener obtain, String mTag) {

    }
}
