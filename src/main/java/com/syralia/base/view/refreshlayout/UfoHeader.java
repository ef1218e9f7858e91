/*
 * Pull-to-refresh header for SmartRefreshLayout that scales an inflated body image with the pull
 * distance, shows a light image once the pull reaches full height, and makes the header bob while
 * refreshing. The refresh layout drives it through the RefreshHeader callbacks. It calls onMoving
 * during the pull and onStartAnimator when refreshing begins. It calls onFinish when refreshing
 * ends, which stops the animations and asks for a 500 ms delay before springing back. An optional
 * avatar view set from outside is animated and stopped along with the header.
 */
package com.syralia.base.view.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.syralia.base.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class UfoHeader extends LinearLayout implements RefreshHeader {
    private ImageView bodyView;
    private ImageView lightView;
    private TranslateAnimation bodyAnimation;
    private TranslateAnimation lightAnimation;
    private boolean fullyPulled;

    /**
     * Optional; while null, only the header itself animates.
     */
    private ImageView avatarView;

    public UfoHeader(Context context) {
        super(context);
        initView(context);
    }

    public UfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.inflate(context, R.layout.base_header_moment_refresh, this);
        bodyView = this.findViewById(R.id.ufo_body);
        lightView = this.findViewById(R.id.ufo_light);
        // Hidden until onMoving sees the pull reach 100 percent.
        lightView.setVisibility(GONE);
        // Swings from 10 px up to 10 px down over 300 ms and back, repeating until cleared;
        // onStartAnimator starts it on the whole header.
        bodyAnimation = new TranslateAnimation(0f, 0f, -10f, 10f);
        bodyAnimation.setDuration(300);
        bodyAnimation.setRepeatCount(Animation.INFINITE);
        bodyAnimation.setRepeatMode(Animation.REVERSE);
        // A gentler 5 px swing over 500 ms with easing; onStartAnimator runs it on the avatar
        // view, not on lightView.
        lightAnimation = new TranslateAnimation(0f, 0f, -5f, 5f);
        lightAnimation.setDuration(500);
        lightAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        lightAnimation.setRepeatCount(Animation.INFINITE);
        lightAnimation.setRepeatMode(Animation.REVERSE);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        //拉伸头部
        return SpinnerStyle.Scale;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        //状态发生改变时
    }

    @Override
    public void setPrimaryColors(int... colors) {
        //设置主要的背景颜色和强调色
    }

    /**
     * 正在初始化
     *
     * @param refreshLayout 刷新布局
     * @param height        高度
     * @param maxDragHeight 最大拖动高度
     */
    @Override
    public void onInitialized(@NonNull RefreshKernel refreshLayout, int height, int maxDragHeight) {
        //刷新控件会把一个kernel传递给Header和Footer
        //在kernel里面可以控制Header和Footer的状态、样式
    }

    /**
     * 开始刷新动画，头像同时跟着晃动
     */
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Animating this header moves the whole layout, body and light together.
        startAnimation(bodyAnimation);
        if (null != avatarView) {
            avatarView.startAnimation(lightAnimation);
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    /**
     * Header拖动百分比
     * 或 Footer拖动百分比
     *
     * @param percent               依据 startheight 到 endHeight 之间变化
     * @param offset                偏移量
     * @param headerHeight          startHeight
     * @param maxDragHeight         endHeight
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // The pull percent is capped at 1.1 and square-rooted for the body scale: 0.25 gives 0.5,
        // 1 gives 1, and 2 is capped to give about 1.049, so overpulling barely enlarges the body.
        double i;
        if(percent > 1.1) {
            i = 1.1;
        } else {
            i = percent;
        }
        final float radio = (float) Math.pow(i, 0.5f);
        bodyView.setScaleX(radio);
        bodyView.setScaleY(radio);
        // At exactly 1 the light shows and stays for any further pull; dropping below 1 hides it
        // again.
        if (percent >= 1) {
            lightView.setVisibility(View.VISIBLE);
            fullyPulled = true;
        } else {
            lightView.setVisibility(View.GONE);
            fullyPulled = false;
        }

        // 偏移量不足150时把图片往上移
        int redundantOffset = offset > 150 ? 0 : offset - 150;

        // Offsets up to 150 shift the body up by the shortfall: offset 100 gives -50, while offset
        // 150 or more gives 0.
        bodyView.setTranslationY(redundantOffset);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * 刷新结束时停止动画
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        //刷新动作结束的回调
        clearAnimation();
        // Only the avatar held at this moment is cleared, so one replaced through setAvatar during
        // a refresh keeps animating.
        if (null != avatarView) {
            avatarView.clearAnimation();
        }
        return 500;//延迟500毫秒之后再弹回
    }

    /**
     * Set this before refreshing starts for the avatar to animate along with the header.
     */
    public void setAvatar(ImageView avatarView) {
        this.avatarView = avatarView;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int bottomOffset) {
    }

}
