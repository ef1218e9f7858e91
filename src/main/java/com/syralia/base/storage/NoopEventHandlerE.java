/*
 * A static handler takes a city-location callback and a flag, and does nothing with either.
 */
package com.syralia.base.storage;

public final class NoopEventHandlerE {

    public static void handle(LocationHelper.CityLocationCallback callback, boolean b) {
    }
}
