/*
 * Compile-time build constants for the moment module: debug flag, build type, package identifier
 * and version fields.
 */
package com.syralia.moment;

public final class MomentBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.moment";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
