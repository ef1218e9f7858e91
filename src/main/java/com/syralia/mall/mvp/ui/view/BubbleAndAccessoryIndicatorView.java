/*
 * A two-tab selector for "bubble" (index 0) and "accessory" (index 1). The constructor inflates
 * its layout into itself, binds the child views and wires a click handler to each tab, then
 * selects tab 0. A click first updates the selection visuals and then reports the tab index to the
 * optional listener. Selection state lives in `selectedIndicator`, so repeated selection of the
 * same tab does nothing.
 */
package com.syralia.mall.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.mall.R;
import com.syralia.mall.R2;

public class BubbleAndAccessoryIndicatorView extends LinearLayout {
    @BindView(R2.id.bubble_ll)
    LinearLayout bubble_ll;

    @BindView(R2.id.bubble_tv)
    TextView bubble_tv;

    @BindView(R2.id.bubble_indicator)
    View bubble_indicator;

    @BindView(R2.id.accessory_ll)
    LinearLayout accessory_ll;

    @BindView(R2.id.accessory_tv)
    TextView accessory_tv;

    @BindView(R2.id.accessory_indicator)
    View accessory_indicator;

    private Context context;

    /**
     * Starts at -1 so the constructor's `selectIndicator(0)` gets past the equality guard and
     * paints the initial state.
     */
    private int selectedIndicator = -1;

    private OnIndicatorClickListener indicatorClickListener;

    public BubbleAndAccessoryIndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public BubbleAndAccessoryIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleAndAccessoryIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.mall_avatar_bubble_indicator, this);
        // Binding has to come before `bindClickListeners` and `selectIndicator`, because both use
        // the bound fields directly.
        ButterKnife.bind(this);

        bindClickListeners();

        selectIndicator(0);
    }

    /**
     * Each handler updates its own visuals before notifying, so a listener that reads the view
     * sees the new tab already selected. A null listener just skips the notification.
     */
    private void bindClickListeners() {
        bubble_ll.setOnClickListener(v -> {
            selectIndicator(0);
            if (indicatorClickListener != null) {
                indicatorClickListener.onIndicatorClick(0);
            }
        });
        accessory_ll.setOnClickListener(v -> {
            selectIndicator(1);
            if (indicatorClickListener != null) {
                indicatorClickListener.onIndicatorClick(1);
            }
        });
    }

    /**
     * Only 0 selects the bubble tab; any other value, for example 1, 2 or -1, selects the
     * accessory tab. A call with the index already stored returns without touching any view.
     */
    public void selectIndicator(int index) {
        if (selectedIndicator == index) return;

        if (index == 0) {
            bubble_indicator.setVisibility(VISIBLE);
            accessory_indicator.setVisibility(INVISIBLE);
            bubble_tv.setSelected(true);
            accessory_tv.setSelected(false);
        } else {
            bubble_indicator.setVisibility(INVISIBLE);
            accessory_indicator.setVisibility(VISIBLE);
            bubble_tv.setSelected(false);
            accessory_tv.setSelected(true);
        }

        // Stores the raw index, so `selectIndicator(2)` followed by `selectIndicator(1)` repaints
        // the same accessory state.
        selectedIndicator = index;
    }

    /**
     * Passing null is allowed: taps still switch tabs but notify nobody.
     */
    public void setIndicatorClickListener(OnIndicatorClickListener indicatorClickListener) {
        this.indicatorClickListener = indicatorClickListener;
    }

    public interface OnIndicatorClickListener {
        void onIndicatorClick(int index);
    }
}
