/*
 * Deprecated set of lowercase manufacturer names kept as string constants.
 */
package com.syralia.messager.badge;

@Deprecated
public class Manufacturer {
    public static final String XIAOMI = "xiaomi";
    public static final String MEIZU = "meizu";
    public static final String OPPO = "oppo";
    public static final String HUAWEI = "huawei";
    public static final String VIVO = "vivo";
    public static final String SAMSUNG = "samsung";
    public static final String GOOGLE = "google";
}
