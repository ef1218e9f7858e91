/*
 * Groups float tuning values: three factors, zoom bounds where the default equals the minimum of 1
 * and the maximum is 5, and an offset range from 0 to 350.
 */
package com.syralia.media.core.config;

public final class FloatConstants {
    public static final float PINCH_FACTOR = 0.9f;
    public static final float SWIPE_FACTOR = 1f;
    public static final float EDGE_FACTOR = 0.8f;

    public static final float MIN_ZOOM = 1f;
    public static final float DEFAULT_ZOOM = 1f;
    public static final float MAX_ZOOM = 5f;

    public static final float ZERO_OFFSET = 0f;
    public static final float MAX_OFFSET = 350f;

    public static final FloatConstants INSTANCE = new FloatConstants();

    private FloatConstants() {
    }
}
