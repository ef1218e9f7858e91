package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.message.R;

/**
 * View binding for BaseEditActivity: it looks up the three views and sends clicks on clear_iv to
 * onClearClick().
 */
public class BaseEditActivity_ViewBinding implements Unbinder {
  private BaseEditActivity target;

  private View clearView;

  @UiThread
  public BaseEditActivity_ViewBinding(BaseEditActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseEditActivity_ViewBinding(final BaseEditActivity target, View source) {
    this.target = target;

    View view;
    target.labelTv = Utils.findRequiredViewAsType(source, R.id.label_tv, "field 'labelTv'", TextView.class);
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentEt'", EditText.class);
    // This view is looked up once and kept both as a field and in clearView, so unbind() can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClearClick'");
    target.clearIv = Utils.castView(view, R.id.clear_iv, "field 'clearIv'", ImageView.class);
    clearView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so a double tap clears the field only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseEditActivity target = this.target;
    // A second unbind() call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTv = null;
    target.contentEt = null;
    target.clearIv = null;

    clearView.setOnClickListener(null);
    clearView = null;
  }
}
