/*
 * Fixed build constants for the agency package, set for a release build with DEBUG false.
 */
package com.syralia.lib_agency;

public final class AgencyConfig {

    public static final String PACKAGE_NAME = "com.syralia.lib_agency";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final int DEFAULT_ID = -1;
    public static final String EMPTY_STRING = "";
}
