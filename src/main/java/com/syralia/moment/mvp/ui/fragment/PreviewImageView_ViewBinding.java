/*
 * ButterKnife binding for PreviewImageView. The constructor finds the pager, loading bar and
 * counter in the source view and assigns them to the target's fields, failing if any is absent or
 * of the wrong type. unbind clears those fields again.
 */
package com.syralia.moment.mvp.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.moment.R;

public class PreviewImageView_ViewBinding implements Unbinder {

    private PreviewImageView target;

    @UiThread
    public PreviewImageView_ViewBinding(PreviewImageView target) {
        // Uses the target itself as the source view, which fits a view that inflates its layout
        // into itself.
        this(target, target);
    }

    @UiThread
    public PreviewImageView_ViewBinding(PreviewImageView target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.moment_preview_image_viewpager, "field 'mViewPager'", ViewPager.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.moment_preview_image_loading, "field 'progressBar'", ProgressBar.class);
        target.indexTv = Utils.findRequiredViewAsType(source, R.id.index_tv, "field 'indexTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewImageView target = this.target;
        // The target is nulled on the first call, so a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.progressBar = null;
        target.indexTv = null;
    }
}
