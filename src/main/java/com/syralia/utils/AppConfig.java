/*
 * Holds build constants for the utils package, plus a debug flag that can be changed at runtime
 * and starts from DEBUG. It also holds a static FileProvider authority that callers must assign
 * before they read it.
 */
package com.syralia.utils;

public final class AppConfig {
    public static final String PACKAGE_NAME = "com.syralia.utils";
    public static final int NO_VALUE = -1;
    public static final String BUILD_TYPE = "release";
    public static final String EMPTY_STRING = "";
    public static final boolean DEBUG = false;

    /**
     * Shared process-wide: setDebug changes what isDebug reports everywhere, while the DEBUG
     * constant stays false.
     */
    private static boolean debug = DEBUG;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        AppConfig.debug = debug;
    }

    /** The FileProvider authority that the utils module's content uris use. */
    public static final class FileProviderAuthority {
        /**
         * Null until some caller assigns it, since nothing here sets a value.
         */
        public static String authority;
    }
}
