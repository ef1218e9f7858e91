/*
 * ButterKnife binding for the indicator view. The constructor looks up each of the six child views
 * by id under `source` and assigns it to the matching package-private field of the target.
 * `Utils.findRequiredView*` fails with a message naming the field when an id is absent. `unbind`
 * releases the target and nulls every field; it can run once per binding.
 */
package com.syralia.mall.mvp.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.mall.R;

public class BubbleAndAccessoryIndicatorView_ViewBinding implements Unbinder {
    private BubbleAndAccessoryIndicatorView target;

    /**
     * Uses the target as its own search root, because the view inflates its layout into itself.
     */
    @UiThread
    public BubbleAndAccessoryIndicatorView_ViewBinding(BubbleAndAccessoryIndicatorView target) {
        this(target, target);
    }

    @UiThread
    public BubbleAndAccessoryIndicatorView_ViewBinding(BubbleAndAccessoryIndicatorView target, View source) {
        this.target = target;

        target.bubble_ll = Utils.findRequiredViewAsType(source, R.id.bubble_ll, "field 'bubble_ll'", LinearLayout.class);
        target.bubble_tv = Utils.findRequiredViewAsType(source, R.id.bubble_tv, "field 'bubble_tv'", TextView.class);
        // The indicators are only toggled for visibility, so they are bound as plain `View`
        // without a type check.
        target.bubble_indicator = Utils.findRequiredView(source, R.id.bubble_indicator, "field 'bubble_indicator'");
        target.accessory_ll = Utils.findRequiredViewAsType(source, R.id.accessory_ll, "field 'accessory_ll'", LinearLayout.class);
        target.accessory_tv = Utils.findRequiredViewAsType(source, R.id.accessory_tv, "field 'accessory_tv'", TextView.class);
        target.accessory_indicator = Utils.findRequiredView(source, R.id.accessory_indicator, "field 'accessory_indicator'");
    }

    /**
     * A second call finds `target` already null and throws, so callers must unbind exactly once.
     */
    @Override
    @CallSuper
    public void unbind() {
        BubbleAndAccessoryIndicatorView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears the reference before the fields, so the binding itself holds no reference to the
        // view afterwards.
        this.target = null;

        target.bubble_ll = null;
        target.bubble_tv = null;
        target.bubble_indicator = null;
        target.accessory_ll = null;
        target.accessory_tv = null;
        target.accessory_indicator = null;
    }
}
