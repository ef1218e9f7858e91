/*
 * Binds the toolbar and RecyclerView of SingleOptionActivity from its window. There are no click
 * handlers, so unbind only checks that it has not already run and nulls the two fields.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

public class SingleOptionActivity_ViewBinding implements Unbinder {
  private SingleOptionActivity target;

  @androidx.annotation.UiThread
  public SingleOptionActivity_ViewBinding(SingleOptionActivity target) {
    // The decor view is searched, so a subclass layout must contain both the toolbar and
    // recyclerView ids.
    this(target, target.getWindow().getDecorView());
  }

  @androidx.annotation.UiThread
  public SingleOptionActivity_ViewBinding(SingleOptionActivity target, View source) {
    this.target = target;

    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    SingleOptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.mRecyclerView = null;
  }
}
