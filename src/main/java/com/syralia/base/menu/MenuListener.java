/*
 * Marker interface with no methods, passed through the popup menu binding calls.
 */
package com.syralia.base.menu;

public interface MenuListener {
}
