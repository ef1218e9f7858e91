/*
 * Computes on-screen sizes that keep a video's aspect ratio against the current screen and returns
 * them as {width, height}.
 */
package com.syralia.media.preview;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.DensityUtil;

public class ScreenFitUtils {

    /**
     * Fills the full screen height and derives the width from the aspect ratio. Example: a
     * 720x1280 video on a 2340-pixel-high screen gives 2340 * 0.5625 = 1316.25, truncated to
     * {1316, 2340}.
     */
    public static int[] calcFitSize(int width, int height){
        int screenHeight = DensityUtil.getScreenHeight(BaseApplication.getAppContext());
        int showWidth = (int) (screenHeight * (width / (height * 1.0f)));
        try {
            return new int[]{showWidth, screenHeight};
        }catch (ArithmeticException e){
            return new int[]{width, height};
        }
    }

    /**
     * Fills the screen width and caps the height at the screen height minus the status bar.
     * Example: a 1280x720 video on a 1080-wide screen gives 1080 / 1.777 = 607.5, truncated to
     * 607, then limited by the available height.
     */
    public static int []calcFitSizeLimited(int width, int height){
        int screenWidth = DensityUtil.getScreenWidth(BaseApplication.getAppContext());//宽
        int screenHeight = DensityUtil.getScreenHeight(BaseApplication.getAppContext()) - DensityUtil.getStatusBarHeight(BaseApplication.getAppContext());//高
        int showHeight = (int) (screenWidth / (width / (height * 1.0f)));
        try {
            return new int[]{screenWidth, Math.min(showHeight, screenHeight)};
        }catch (ArithmeticException e){
            return new int[]{width, height};
        }
    }
}
