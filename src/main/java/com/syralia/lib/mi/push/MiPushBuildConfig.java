/*
 * Build constants for the com.syralia.lib.mi.push library module: release build type, DEBUG false
 * because Boolean.parseBoolean(null) returns false, version code -1 and an empty version name.
 */
package com.syralia.lib.mi.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class MiPushBuildConfig {

  public static final String APPLICATION_ID = "com.syralia.lib.mi.push";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = Boolean.parseBoolean(null);

  public static final int VERSION_CODE = -1;

  public static final String VERSION_NAME = "";
}
