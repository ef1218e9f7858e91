/*
 * Compile-time build constants for the mediacore module: debug flag, build type, package
 * identifier and version fields.
 */
package com.syralia.module_mediacore;

public final class MediacoreBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.module_mediacore";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
