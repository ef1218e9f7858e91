/*
 * Moves a ConstraintLayout header up, shrinks it and fades it as the view it depends on scrolls,
 * inside a CoordinatorLayout. Each time the dependency moves, onDependentViewChanged works out how
 * far it has travelled as a fraction from 0 to 1. That fraction sets the child's upward offset,
 * its scale, and the alpha of its nickname and description text.
 */
package com.syralia.moment.components.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.moment.R;

public class UserInfoBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {

    private static final String TAG = "UserInfoBehavior";

    public UserInfoBehavior() {
    }

    /**
     * Lets the behavior be attached from layout XML attributes.
     */
    public UserInfoBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull ConstraintLayout child, @NonNull View dependency) {
        final float dependencyY = dependency.getY();
        // 首选上移并缩放的最大距离
        final int maxDistance = dependency.getHeight() - DensityUtil.dpToPx(parent.getContext(), 64.0F);
        final int top = dependency.getTop();
        final int currentY = child.getHeight();
        final float currentY1 = child.getY();
        final int top1 = child.getTop();
        child.setY(dependencyY);
        // 计算偏移量
        float distance = Math.abs(dependencyY) / maxDistance;
        // The fraction is clamped to [0,1]. For example, a 300px dependency at density 2 gives
        // maxDistance = 300 - 128 = 172, and a Y of -86 gives 0.5: the child moves up 112dp × 0.5
        // and scales to 0.5.
        distance = distance >= 1 ? 1: distance;
        // 上移
        child.setY(- DensityUtil.dpToPx(parent.getContext(), 112.0F) * distance);

        // 缩放
        float scale = 1 - distance;
        // The scale and the text alpha share the same value, so the text fades as the header
        // shrinks and is gone when the fraction reaches 1.
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.getViewById(R.id.nickname_tv).setAlpha(scale);
        child.getViewById(R.id.desc_tv).setAlpha(scale);
        // Returning true tells the CoordinatorLayout that the child's position or size changed.
        return true;
    }
}
