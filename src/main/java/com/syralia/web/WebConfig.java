/*
 * The same compile-time constants as the other config classes, here for the web package.
 */
package com.syralia.web;

public final class WebConfig {
    public static final String PACKAGE_NAME = "com.syralia.web";
    public static final int NO_VALUE = -1;
    public static final String BUILD_TYPE = "release";
    public static final String EMPTY_STRING = "";
    public static final boolean DEBUG = false;
}
