/*
 * A static handler takes an address-location callback and a flag, and does nothing with either.
 */
package com.syralia.base.storage;

public final class NoopEventHandlerF {
    public static void handle(LocationHelper.AddressLocationCallback callback, boolean b) {
    }
}
