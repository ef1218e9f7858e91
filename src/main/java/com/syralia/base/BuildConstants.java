/*
 * Fixed build settings for a release package with debugging off, an empty flavor and version code
 * -1.
 */
package com.syralia.base;

public final class BuildConstants {
  public static final boolean IS_DEBUG = false;
  public static final String PACKAGE_NAME = "com.syralia.base";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String FLAVOR = "";
}
