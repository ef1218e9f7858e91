/*
 * Holds compile-time build constants: application id, build type, flavor, debug flag and version
 * code.
 */
package com.syralia.database;

public final class DatabaseConfig {
    public static final String APPLICATION_ID = "com.syralia.database";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final boolean DEBUG = false;

    public static final int VERSION_CODE = -1;
}
