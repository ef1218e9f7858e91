/*
 * Holds fixed compile-time values for the pay module, with debug off and the build type set to
 * release.
 */
package com.syralia.comp.pay;

/**
 * 支付模块的构建常量
 */
public final class PayBuildConfig {
    public static final String applicationId = "com.syralia.comp.pay";
    public static final String buildType = "release";
    public static final int invalidValue = -1;

    public static final String emptyText = "";
    public static final boolean debug = false;
}
