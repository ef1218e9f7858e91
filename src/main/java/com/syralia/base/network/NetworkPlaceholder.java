/*
 * Declares an empty public class with no fields or methods.
 */
package com.syralia.base.network;

public class NetworkPlaceholder {
}
