/*
 * Binds the post button and progress bar of PostArticleSupportActivity by id and routes button
 * clicks to onPostButtonClick through ButterKnife's debouncing listener. The button view is also
 * kept in its own field so unbind can remove the click listener after the activity's fields are
 * nulled. The lookups are required, so a missing view or a wrong type fails with the quoted names.
 */
package com.syralia.community.mvp.ui.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.community.R;

public class PostArticleSupportActivity_ViewBinding implements Unbinder {
    private PostArticleSupportActivity target;

    private View postButtonView;

    @UiThread
    public PostArticleSupportActivity_ViewBinding(PostArticleSupportActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PostArticleSupportActivity_ViewBinding(final PostArticleSupportActivity target, View source) {
        this.target = target;

        View view;
        // Finds the view once, casts it to LottieAnimationView for the field, and reuses the same
        // reference for the click listener.
        target.mImageButton = Utils.castView(view = Utils.findRequiredView(source, R.id.post_btn, "field 'mImageButton' and method 'onPostButtonClick'"), R.id.post_btn, "field 'mImageButton'", LottieAnimationView.class);
        postButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPostButtonClick();
            }
        });
        target.publishPb = Utils.findRequiredViewAsType(source, R.id.publish_pb, "field 'publishPb'", ProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PostArticleSupportActivity target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageButton = null;
        target.publishPb = null;

        postButtonView.setOnClickListener(null);
        postButtonView = null;
    }
}
