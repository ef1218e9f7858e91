/*
 * Build constants marking this module as a release build with DEBUG off.
 */
package com.syralia.comp.base;

public final class BuildInfo {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.comp.base";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
