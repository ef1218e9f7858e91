package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

/**
 * Assigns ChangeNickActivity's toolbar and nickname field from the layout by id. It also attaches
 * a click handler on the clear-text view, which calls clickClearNickText; that view is kept only
 * here, not in the activity. unbind nulls both fields, removes that listener, and throws if it is
 * called twice.
 */
public class ChangeNickActivity_ViewBinding implements Unbinder {
  private ChangeNickActivity target;

  private View clearTextView;

  @UiThread
  public ChangeNickActivity_ViewBinding(ChangeNickActivity target) {
    // The decor view is the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeNickActivity_ViewBinding(final ChangeNickActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    target.mNickEdit = Utils.findRequiredViewAsType(source, R.id.mine_change_nick_edit_nick, "field 'mNickEdit'", EditText.class);
    // The clear view has no field in the activity, so only this binding holds it, to remove its
    // listener later.
    view = Utils.findRequiredView(source, R.id.mine_change_nick_clear_text, "method 'clickClearNickText'");
    clearTextView = view;
    // Debouncing ignores repeated taps in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearNickText();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeNickActivity target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.mNickEdit = null;

    // Removing the listener drops the last link from the clear view to the activity.
    clearTextView.setOnClickListener(null);
    clearTextView = null;
  }
}
