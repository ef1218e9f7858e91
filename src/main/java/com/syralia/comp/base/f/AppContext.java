/*
 * Keeps one static Context, which setContext must set before anything reads it.
 */
package com.syralia.comp.base.f;

import android.content.Context;

/**
 * Description:应用上下文管理
 */

public class AppContext {

    public static Context context;

    public static void setContext(Context context) {
        AppContext.context = context;
    }
}
