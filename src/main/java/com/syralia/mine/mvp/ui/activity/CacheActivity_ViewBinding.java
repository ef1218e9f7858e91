package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.mine.R;

/**
 * Assigns CacheActivity's clean button and size label from the layout by id, and sends clean
 * button clicks to clickClean. unbind nulls both fields and removes the listener; CacheActivity's
 * callbacks check those fields for null before using them.
 */
public class CacheActivity_ViewBinding implements Unbinder {
  private CacheActivity target;

  private View clickView;

  @UiThread
  public CacheActivity_ViewBinding(CacheActivity target) {
    // The lookup root is the window's decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CacheActivity_ViewBinding(final CacheActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mine_cache_clean_button, "field 'mCleanButton' and method 'clickClean'");
    target.mCleanButton = Utils.castView(view, R.id.mine_cache_clean_button, "field 'mCleanButton'", Button.class);
    clickView = view;
    // The debouncing listener stops quick repeated taps from starting cleanCache more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClean();
      }
    });
    // If the size label is missing from the layout, construction throws after the button listener
    // is already attached.
    target.mSpaceTextView = Utils.findRequiredViewAsType(source, R.id.mine_cache_space_text, "field 'mSpaceTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CacheActivity target = this.target;
    // A second unbind call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCleanButton = null;
    target.mSpaceTextView = null;

    // Clearing the listener stops the button from holding on to the activity.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
