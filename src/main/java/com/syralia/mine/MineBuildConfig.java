/*
 * Build constants for the release build of the com.syralia.mine module, debugging off, no flavor.
 */
package com.syralia.mine;

public final class MineBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.mine";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
}
