/*
 * Build constants for the call show module plus two shared sentinel values, -1 and the empty
 * string.
 */
package com.syralia.callshow;

public final class CallShowConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.syralia.callshow";
    public static final String BUILD_TYPE = "release";
    public static final int INVALID_VALUE = -1;
    public static final String EMPTY_STRING = "";
}
