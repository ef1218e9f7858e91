/*
 * Two static handlers take a detailed-location callback, one also a flag; both bodies are empty.
 */
package com.syralia.base.storage;

public final class NoopEventHandlerG {
    public static void handleWithFlag(LocationHelper.DetailedLocationCallback callback, boolean b) {
    }
    public static void handle(LocationHelper.DetailedLocationCallback callback) {
    }
}
