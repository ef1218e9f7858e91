/*
 * Build constants (debug flag, application id, build type) and shared sentinel values for an unset
 * integer and for empty text.
 */
package com.syralia.remote;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.syralia.remote";
    public static final String BUILD_TYPE = "release";
    public static final int UNSET_VALUE = -1;
    public static final String EMPTY_TEXT = "";

}
