/*
 * Fixed build constants for the gift module, describing a release build with debugging off and no
 * flavor.
 */
package com.syralia.gift;

public final class GiftBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.gift";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int FLAVOR_CODE = -1;
}
