/*
 * Fixed build constants for the vivo push package, set for a release build with DEBUG false.
 */
package com.syralia.lib.vivo.push;

public final class VivoPushConfig {

    public static final String PACKAGE_NAME = "com.syralia.lib.vivo.push";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final int DEFAULT_ID = -1;
    public static final String EMPTY_STRING = "";
}
