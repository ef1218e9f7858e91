/*
 * Fixed build constants for the umeng push package, set for a release build with DEBUG false.
 */
package com.syralia.lib.umeng.push;

public final class UmengPushConfig {

    public static final String PACKAGE_NAME = "com.syralia.lib.umeng.push";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final int DEFAULT_ID = -1;
    public static final String EMPTY_STRING = "";
}
