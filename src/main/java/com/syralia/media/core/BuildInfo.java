/*
 * Compile-time constants describing this library build: a release, non-debug build with no flavor
 * and library version 5.
 */
package com.syralia.media.core;

public final class BuildInfo {

    public static final String APPLICATION_ID = "com.syralia.media.core";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "1.0.40.48";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int LIBRARY_VERSION = 5;

}
