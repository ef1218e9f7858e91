/*
 * Binds the three views of the article list layout to the fragment's fields and routes taps on the
 * back-to-top button to onImageButtonClick through a debouncing listener. The constructor looks up
 * each view by id and throws if a view is missing or has the wrong type. unbind clears the fields
 * and the listener.
 */
package com.syralia.community.mvp.ui.fragment;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.moment.R;

public class BaseSupportArticleFragment_ViewBinding implements Unbinder {
  private BaseSupportArticleFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View imageButtonView;

  @UiThread
  public BaseSupportArticleFragment_ViewBinding(final BaseSupportArticleFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button, "field 'mImageButton' and method 'onImageButtonClick'");
    target.mImageButton = Utils.castView(view, R.id.button, "field 'mImageButton'", ImageButton.class);
    imageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSupportArticleFragment target = this.target;
    // target also acts as the bound flag: the first unbind nulls it, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mImageButton = null;

    imageButtonView.setOnClickListener(null);
    imageButtonView = null;
  }
}
