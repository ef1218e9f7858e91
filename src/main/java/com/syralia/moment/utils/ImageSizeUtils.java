/*
 * Works out pixel sizes, returned as {width, height}, for showing an image of a given size. Each
 * method scales by the longer side or by a grid unit and keeps the aspect ratio inside set limits.
 * Integer division is used to classify aspect ratios, so a ratio of 3.9 counts as 3. Zero sizes
 * fall back to fixed squares or defaults.
 */
package com.syralia.moment.utils;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.DensityUtil;

public class ImageSizeUtils {

    public static int[] computeFitSize(int bitmapW, int bitmapH, float maxSize, float minSize) {
        int max = Math.max(bitmapW, bitmapH);
        int min = Math.min(bitmapW, bitmapH);
        // Images whose longer side is at most minSize are scaled up: for 50x25 with minSize 100,
        // rate is 0.5, giving 100x50.
        if (max <= minSize) {
            // 小图放大到最小尺寸，宽或高为0时取最大尺寸的正方形
            if (bitmapW != 0 && bitmapH != 0) {
                float rate = max / minSize;
                return new int[]{(int) (bitmapW / rate), (int) (bitmapH / rate)};
            }
            return new int[]{(int) maxSize, (int) maxSize};
        }
        // Images between minSize and maxSize keep their own size.
        if (max <= maxSize) {
            return new int[]{bitmapW, bitmapH};
        } else {
            if (min == 0) {
                return new int[]{(int) maxSize, (int) maxSize};
            }
            // Integer ratio of at most 3 keeps the aspect ratio: for 1200x600 with maxSize 600,
            // rate is 2, giving 600x300; anything longer is clamped to a 3:1 box.
            if ((max / min) <= 3) {
                float rate = max / maxSize;
                return new int[]{(int) (bitmapW / rate), (int) (bitmapH / rate)};
            } else {
                if (bitmapW > bitmapH) {
                    return new int[]{(int) maxSize, (int) (maxSize / 3)};
                } else {
                    return new int[]{(int) (maxSize / 3), (int) maxSize};
                }
            }
        }
    }


    public static int[] scaleSize(int[] bitmapSize, float size) {
        // Scales so the longer side equals size, e.g. {400, 200} with size 100 gives {100, 50}; a
        // zero side gives a size-by-size square.
        if (bitmapSize[0] != 0 && bitmapSize[1] != 0) {
            float rate = Math.max(bitmapSize[0], bitmapSize[1]) / size;
            return new int[] {(int) (bitmapSize[0] / rate) , (int) (bitmapSize[1] / rate)};
        }
        return new int[] {(int) size, (int) size};
    }


    public static int[] computeGridSize(int bitmapW, int bitmapH, int gridSize) {
        // The default is a 2x2 grid square. It is kept when a zero side makes a division throw and
        // the catch below swallows the error.
        int[] size = new int[] { 2 * gridSize, 2 * gridSize };

        try {
            if ((bitmapW / bitmapH) >= 3) size =  new int[] { gridSize * 3 , gridSize };
            else if ((bitmapH / bitmapW) >= 3) size = new int[] { gridSize, gridSize * 3 };
            else if (bitmapW > bitmapH) {
                size[0] = 2 * gridSize;
                // Fits inside two grid units: for 300x200 with gridSize 100 the width is 200 and
                // the height is 200 / 1.5 = 133.
                size[1] = (int) (size[0] / ((float) bitmapW / (bitmapH * 1.0f)));
            } else if (bitmapW < bitmapH) {
                size[0] = (int) ((2 * gridSize) / ((float) bitmapH / (bitmapW * 1.0f)));
                size[1] = 2 * gridSize;
            } else {
                size[0] = 2 * gridSize;
                size[1] = 2 * gridSize;
            }
        } catch (ArithmeticException exception) {
            // 宽或高为0时使用默认尺寸
        }

        return size;
    }

    /**
     * 计算出图片最适合展示的视图大小
     *
     * @param bitmapW 图片宽度
     * @param bitmapH 图片高度
     */
    public static int[] computeScreenFitSize(int bitmapW, int bitmapH) {
        // All results are based on the current screen width in pixels.
        int screenFitW = DensityUtil.getScreenWidth(BaseApplication.getAppContext()) ;

        try {
            if (bitmapW / bitmapH >= 2)
                return new int[]{screenFitW, screenFitW / 2};
            else if (bitmapH / bitmapW >= 2)
                return new int[]{ screenFitW / 2,screenFitW,};
            else if (bitmapW > bitmapH) {
                // Wider images take the full width and a proportional height, e.g. 1200x900 on a
                // 1080 screen gives 1080x810.
                return new int[]{screenFitW, (int) (screenFitW / ((float) bitmapW / (bitmapH * 1.0f)))};
            } else if (bitmapW < bitmapH && bitmapH > screenFitW) {
                // Tall images higher than the screen get height equal to the screen width, with
                // width scaled down in proportion.
                return new int[]{(int) ((float) screenFitW * ((float) bitmapW / (bitmapH * 1.0f))), screenFitW};
            } else {
                // Square images and tall images no higher than the screen both get a screen-width
                // square.
                return new int[]{screenFitW, screenFitW};
            }
        } catch (ArithmeticException exception) {

        }
        // Reached only when a zero side throws; the image's own size is returned.
        return new int[]{bitmapW, bitmapH};
    }


    /**
     * bitmapW must be non-zero, since it divides first. The recursion ends after one step because
     * the second call passes gridSize as the width.
     */
    public static int[] computeRatioSize(int bitmapW, int bitmapH, int gridSize) {
        if (bitmapW <= gridSize) {
            int w =  gridSize;
            int h = bitmapH * gridSize / bitmapW;
            // For 100x500 with gridSize 200, h is 1000, h / w is 5, so the height is capped at
            // three widths: {200, 600}.
            return new int[]{w, h / w >=3 ?  w * 3 : h};
        } else if (bitmapH < bitmapW && (bitmapW / bitmapH) >= 3) {
            return new int[]{gridSize, bitmapH * gridSize / bitmapW};
        } else {
            // For 400x300 with gridSize 200 this recurses with (200, 150) and yields {200, 150}.
            return computeRatioSize(gridSize,bitmapH * gridSize / bitmapW, gridSize);
        }
    }

}
