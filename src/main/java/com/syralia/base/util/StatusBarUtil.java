/*
 * Sets status and navigation bar appearance by writing system UI visibility flags on the
 * activity's decor view and, from API 21, the status bar color. Each setSystemUiVisibility call
 * replaces the whole flag set rather than adding to it, so whichever method ran last decides the
 * flags. setFullScreenImmersive adds the FLAG_LAYOUT_NO_LIMITS window flag and resetSystemUi
 * clears it.
 */
package com.syralia.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.syralia.base.R;
import com.syralia.comp.base.ui.ResourceUtils;

public class StatusBarUtil {

    public static void setStatusBarLightMode(Activity activity, boolean darkMode) {
        // LIGHT_STATUS_BAR, which draws dark status bar icons, is set only when darkMode is true
        // on API 23 or higher; otherwise only layout-fullscreen is kept.
        if (!darkMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    public static int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        // The dimen is looked up by name in the platform package; getDimensionPixelSize throws
        // Resources.NotFoundException if the lookup yields id 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The flags are written first and the color second; the color call leaves the flags as
        // they are.
        StatusBarUtil.setStatusBarColorRes(activity, R.color.base_transparent);
    }

    public static void setFullScreenImmersive(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void setLayoutFullScreen(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    public static void setLightStatusContent(Activity activity) {
        if(activity == null) return;
        // Leaving out LIGHT_STATUS_BAR clears it, so status bar icons go back to their light
        // default.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @TargetApi(21)
    public static void setStatusBarColorRes(Activity activity ,int colorRes){
        if(activity == null) return;
        int colorInt = ResourceUtils.getColor3(activity, colorRes);
        // The color is resolved on every API level, but setStatusBarColor, which exists only from
        // API 21, is skipped below it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setStatusBarColor(colorInt);
        }
    }

    @TargetApi(21)
    public static void setStatusBarColor2(Activity activity, String colorString){
        if(activity == null) return;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise;
            // for example "red" parses but "#12" does not.
            activity.getWindow().setStatusBarColor(Color.parseColor(colorString));
        }
    }

    public static void makeStatusBarTransparent(Activity activity) {
        StatusBarUtil.setStatusBarColorRes(activity, R.color.base_transparent);
        StatusBarUtil.setLightStatusContent(activity);
    }

    public static void resetSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


}
