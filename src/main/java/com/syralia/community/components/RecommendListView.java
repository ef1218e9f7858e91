/*
 * A FrameLayout whose three constructors chain to the last one, which calls init. Because init,
 * setParams and updateTime have empty bodies, it lays out its children like a plain FrameLayout.
 */
package com.syralia.community.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecommendListView extends FrameLayout {

    public RecommendListView(Context context) {
        this(context, null);
    }

    public RecommendListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    public void setParams(long deadline) {
    }


    private void updateTime(long time) {
    }
}
