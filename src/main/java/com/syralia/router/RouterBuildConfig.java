/*
 * Compile-time constants for the router module: a release build with debugging off, its
 * application id and version fields.
 */
package com.syralia.router;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class RouterBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.router";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
