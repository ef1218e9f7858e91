package com.syralia.contact;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syralia.contact";
  public static final String BUILD_TYPE = "release";
  public static final int INVALID_VALUE = -1;
  public static final String EMPTY_STRING = "";
}
