/*
 * Compile-time constants for this library's build, marking it as a release build type with DEBUG
 * switched off.
 */
package com.syralia.comp.pysearch;

public final class PysearchBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.comp.pysearch";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
