/*
 * Holds build constants: debug off, release build type, the application id, and sentinel values
 * for unset and empty.
 */
package app.config;

/**
 * APP配置
 */

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.lib_luncher";
    public static final String BUILD_TYPE = "release";
    public static final int UNSET_INT = -1;
    public static final String EMPTY_STRING = "";
}
