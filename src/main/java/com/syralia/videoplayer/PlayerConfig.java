/*
 * Compile-time constants for the video player package: package name, build type, sentinel, empty
 * string and debug flag.
 */
package com.syralia.videoplayer;

public final class PlayerConfig {
    public static final String PACKAGE_NAME = "com.syralia.videoplayer";
    public static final int NO_VALUE = -1;
    public static final String BUILD_TYPE = "release";
    public static final String EMPTY_STRING = "";
    public static final boolean DEBUG = false;
}
