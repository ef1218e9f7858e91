/*
 * Finds the status bar height in pixels. It first reads the resource id of status_bar_height from
 * the internal R$dimen class by reflection. If any step of that fails, it looks the same dimen up
 * by name in the "android" package instead. Both paths resolve the pixel size through the context
 * returned by AppContextProvider.
 */
package com.syralia.utils;

import java.lang.reflect.Field;

//获取状态栏高度
public final class StatusBarUtil {
    public static final StatusBarUtil INSTANCE = new StatusBarUtil();

    private StatusBarUtil() {
    }

    //通过反射读取系统内部资源 com.android.internal.R.dimen.status_bar_height
    private final int getStatusBarHeightByReflection() {
        int sbHeight = 0;

        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            // The field is static, so the instance made here only serves as the argument to
            // field.get.
            Object obj = c != null ? c.newInstance() : null;
            Field field = c != null ? c.getField("status_bar_height") : null;

            // The field value is turned into text and then parsed back into an int resource id; a
            // null field would give "null" and throw, which sends control to the fallback.
            int resourceId = Integer.parseInt(String.valueOf(field != null ? field.get(obj) : null));
            sbHeight = AppContextProvider.getContext().getResources().getDimensionPixelSize(resourceId);
            return sbHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return this.getStatusBarHeightFromResources();
        }
    }

    private final int getStatusBarHeightFromResources() {
        int resourceId = AppContextProvider.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int sbHeight = 0;
        // getIdentifier returns 0 when the name is not found, and in that case the height stays 0.
        if (resourceId > 0) {
            sbHeight = AppContextProvider.getContext().getResources().getDimensionPixelSize(resourceId);
        }

        return sbHeight;
    }

    public final int getStatusBarHeight() {
        int sbHeight = 0;
        sbHeight = this.getStatusBarHeightByReflection();
        return sbHeight;
    }
}
