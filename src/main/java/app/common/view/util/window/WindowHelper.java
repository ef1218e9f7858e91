package app.common.view.util.window;

import android.content.Context;
import android.view.WindowManager;

import com.syralia.comp.base.ui.DensityUtil;

/**
 * Window access for floating views: the window manager and the status bar height.
 */
public class WindowHelper {

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtil.getStatusBarHeight(context);
    }
}
