/*
 * Reports whether the screen has a notch, working it out once and caching the answer in
 * notchCache. On API levels above O_MR1 it answers false without probing. On older levels it tries
 * four manufacturer-specific checks in turn, and the first that returns true wins. Each check
 * returns false at once unless Build.MANUFACTURER matches case-insensitively, and the
 * reflection-based checks turn any exception into false.
 */
package com.syralia.base.util;

import android.content.Context;
import android.os.Build;

import com.syralia.base.BaseApplication;

import java.lang.reflect.Method;

/**
 * 检测刘海屏
 */

public class NotchUtil {

    /**
     * Boxed so that null can mean not yet computed; once set, the answer stays fixed for the
     * process.
     */
    private static Boolean notchCache;

    public static boolean hasNotch() {
        if (notchCache == null) {
            // Above O_MR1 means API 28 or later, where this always reports false.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                notchCache = false;
            } else {
                Context context = BaseApplication.getAppContext();
                if (hasHuaweiNotch(context)) {
                    notchCache = true;
                } else if (hasOppoNotch(context)) {
                    notchCache = true;
                } else if (hasVivoNotch(context)) {
                    notchCache = true;
                } else if (hasXiaomiNotch(context)) {
                    notchCache = true;
                } else {
                    notchCache = false;
                }
            }
        }
        // Unboxing is safe here because every branch above has assigned a value.
        return notchCache;

    }

    /**
     * 华为刘海检测
     */
    private static boolean hasHuaweiNotch(Context context) {
        if (!Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            return false;
        }
        try {
            // The helper class is loaded by name through the app class loader; if it is absent,
            // loadClass throws and the catch falls through to false.
            Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if (hwNotchSizeUtil != null) {
                Method getNotchSize = hwNotchSizeUtil.getMethod("hasNotchInScreen");
                // The boolean result of the no-argument method is the answer.
                return (boolean) getNotchSize.invoke(hwNotchSizeUtil);
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * OPPO刘海检测
     */
    private static boolean hasOppoNotch(Context context) {
        if (!Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            return false;
        }
        // Asks PackageManager for a named system feature, so this check uses no reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO刘海检测
     */
    private static boolean hasVivoNotch(Context context) {
        if (!Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            return false;
        }

        try {
            final Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            if (ftFeature != null) {
                final Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
                // Calls the feature query with the int flag as written and returns its boolean.
                return (boolean) isFeatureSupport.invoke(ftFeature, 0x00000020);
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 小米刘海检测
     */
    private static boolean hasXiaomiNotch(Context context) {
        if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            return false;
        }
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("unchecked")
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            @SuppressWarnings("unchecked")
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            // Reads an integer system property through reflection with a default of 0, so a
            // missing property yields false; only the value 1 counts as a notch.
            ret = (Integer) getInt.invoke(SystemProperties, params) == 1;
        } catch (Exception e) {

        }
        return ret;
    }
}
