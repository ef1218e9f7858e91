/*
 * Compile-time constants describing this library's build: a release build type with DEBUG switched
 * off.
 */
package com.syralia.comp.push;

public final class PushBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.comp.push";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
