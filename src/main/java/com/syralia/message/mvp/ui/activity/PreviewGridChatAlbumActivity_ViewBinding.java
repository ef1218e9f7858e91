/*
 * Binds PreviewGridChatAlbumActivity's image_list_rv RecyclerView into its imageListRv field and
 * clears it on unbind. The one-argument constructor searches the activity's decor view, so the
 * layout must be set before binding.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.message.R;

public class PreviewGridChatAlbumActivity_ViewBinding implements Unbinder {
  private PreviewGridChatAlbumActivity target;

  @UiThread
  public PreviewGridChatAlbumActivity_ViewBinding(PreviewGridChatAlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewGridChatAlbumActivity_ViewBinding(PreviewGridChatAlbumActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a RecyclerView.
    target.imageListRv = Utils.findRequiredViewAsType(source, R.id.image_list_rv, "field 'imageListRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewGridChatAlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageListRv = null;
  }
}
