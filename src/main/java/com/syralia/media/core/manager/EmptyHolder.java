/*
 * Declares a final class with no members, so it holds no state.
 */
package com.syralia.media.core.manager;

public final class EmptyHolder {
}
