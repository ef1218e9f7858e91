/*
 * Stand-in for Tray 0.12 (net.grandcentrix.tray.core.ItemNotFoundException), not served here.
 */
package net.grandcentrix.tray.core;

public class ItemNotFoundException extends Exception {
    public ItemNotFoundException(String message) {
        super(message);
    }
}
