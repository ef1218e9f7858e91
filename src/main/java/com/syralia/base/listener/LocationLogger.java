/*
 * Static hook taking a GeoInfoCallback and an error Throwable; it needs no instance.
 */
package com.syralia.base.listener;

public final class LocationLogger {


    public static void logError(GeoInfoCallback listener, Throwable error) {

    }

}
