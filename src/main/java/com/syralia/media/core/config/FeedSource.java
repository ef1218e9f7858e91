/*
 * Holds two string constants, recommend and local; the private constructor leaves INSTANCE as the
 * sole instance.
 */
package com.syralia.media.core.config;

import org.jetbrains.annotations.NotNull;

public final class FeedSource {

    @NotNull
    public static final String RECOMMEND = "recommend";

    @NotNull
    public static final String LOCAL = "local";

    public static final FeedSource INSTANCE = new FeedSource();

    private FeedSource() {
    }
}
