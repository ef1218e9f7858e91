/*
 * Static wrappers over Android Resources lookups. Resources are found by id through a passed
 * Context or the shared AppContext context, or by name through getIdentifier in the app's package.
 * The plain-named methods forward to numbered variants. Every name lookup goes through
 * findResourceId, which logs a missing name and returns 0.
 */
package com.syralia.comp.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.StringRes;

import com.syralia.comp.base.f.AppContext;
import com.syralia.lib.base.util.LogUtils;

public class ResourceUtils {
    public static String getString3(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * AppContext.setContext must have run first; otherwise the static context is null and this
     * throws.
     */
    public static String getStringById(@StringRes int id) {
        return AppContext.context.getResources().getString(id);
    }

    public static int getRawIdChecked(Context context, String audioFileId) {
        // These two names return -1 without a lookup, which differs from the 0 that a missing name
        // gives.
        if ("system".equals(audioFileId) || "secret_message".equals(audioFileId)) {
            return -1;
        }
        return getRawId(context, audioFileId);
    }

    /**
     * Finds a raw resource by name, returning 0 if it does not exist.
     */
    public static int getRawId(Context context, String audioFileId) {
        return findResourceId(context, "raw", audioFileId);
    }

    public static Drawable getDrawable2(Context context, int id) {
        return context.getResources().getDrawable(id);
    }

    /**
     * An unknown name yields id 0, which is logged and gives null.
     */
    public static Drawable getDrawableByName(Context context, String name) {
        int id = findResourceId(context, "drawable", name);
        if (id == 0) {
            return null;
        }
        return ResourceUtils.getDrawable2(context, id);
    }

    public static int[] getIntArray2(Context context, int pid) {
        return context.getResources().getIntArray(pid);
    }

    public static float getDimension2(Context context, int pid) {
        return context.getResources().getDimension(pid);
    }

    /**
     * Depends on AppContext.context in the same way as getStringById.
     */
    public static int getColorById(int id) {
        return AppContext.context.getResources().getColor(id);
    }


    public static int getColor3(Context context, int id) {
        return context.getResources().getColor(id);
    }

    public static String[] getStringArray2(Context context, int pid) {
        return context.getResources().getStringArray(pid);
    }

    public static ColorStateList getColorStateList2(Context context, int id) {
        return context.getResources().getColorStateList(id);
    }

    // The same lookups under the names most callers use.

    public static String getString(Context context, int id) {
        return getString3(context, id);
    }

    public static String getString(@StringRes int id) {
        return getStringById(id);
    }

    public static int getColor(Context context, int id) {
        return getColor3(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return getDrawable2(context, id);
    }

    public static String[] getStringArray(Context context, int pid) {
        return getStringArray2(context, pid);
    }

    public static float getDimension(Context context, int pid) {
        return getDimension2(context, pid);
    }

    /**
     * Unlike getDrawableByName, an unknown name returns 0 here, not null.
     */
    public static int getDrawableId(Context context, String name) {
        return findResourceId(context, "drawable", name);
    }

    private static int findResourceId(Context context, String defType, String name) {
        // Searches only the context's own package, so the name "icon" with type "drawable"
        // resolves the package's drawable named icon.
        int id = context.getResources().getIdentifier(name, defType,
                context.getPackageName());
        if (id == 0) {
            LogUtils.logInfo("读取不到资源文件【" + name + "】!");
        }
        return id;
    }
}
