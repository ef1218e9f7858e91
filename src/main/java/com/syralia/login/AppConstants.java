/*
 * Fixed build identity values for the login module; all are compile-time constants, so they are
 * inlined into any code that reads them.
 */
package com.syralia.login;

/**
 * 常用变量
 */
public final class AppConstants {
    public static final String APPLICATION_ID = "com.syralia.login";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final boolean DEBUG = false;
}
