/*
 * Holds compile-time build flags for the media editor library; static final primitives and strings
 * are inlined into callers when they compile, so changing a value here needs those callers
 * rebuilt.
 */
package com.syralia.mediaeditor;

public final class MediaEditorBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.syralia.mediaeditor";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
