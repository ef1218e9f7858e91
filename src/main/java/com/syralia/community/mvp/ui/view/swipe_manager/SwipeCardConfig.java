/*
 * Holds the swipe-direction codes and the static card-stack settings read by
 * ComeAcrossCardLayoutManager; the settings stay at zero until init assigns them.
 */
package com.syralia.community.mvp.ui.view.swipe_manager;

import android.content.Context;
import android.util.TypedValue;

public class SwipeCardConfig {

    //左滑
    public static final int SWIPE_LEFT = 901;
    //右滑
    public static final int SWIPE_RIGHT = 902;
    //上滑
    public static final int SWIPE_UP = 903;
    //下滑
    public static final int SWIPE_DOWN = 904;

    /**
     * Differs from the four direction codes, so it can mark that no direction applies.
     */
    public static final int SWIPE_NONE = 905;

    //底部预留显示卡片的数量
    public static int visibleCount;
    //卡片之间缩放的梯度
    public static float scaleStep;
    //卡片之间偏移的梯度
    public static int offsetPixels;


    /**
     * 进行单位的转换及赋值
     */
    public static void init(Context context) {
        // Three cards with a 0.15 step draw the lowest card at 70% size.
        visibleCount = 3;
        scaleStep = 0.15f;
        // Converts 25 dp to pixels using the screen density, for example 50 px at density 2.0.
        offsetPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
    }
}
