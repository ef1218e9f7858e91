/*
 * Build-time constants for this module: a release build with DEBUG off and version code -1.
 */
package com.syralia.lib.fcm.push;

public final class FcmBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.lib.fcm.push";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
