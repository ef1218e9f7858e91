/*
 * Fills VideoPreviewActivity's six view fields from a root view and clears them in unbind. Unlike
 * the player's binding it attaches no click listeners, since the activity wires its own.
 */
package com.syralia.album.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.album.R;
import com.syralia.base.view.PreVideoView;
import com.syralia.base.view.ToolbarView;

public class VideoPreviewActivity_ViewBinding implements Unbinder {
  private VideoPreviewActivity target;

  @UiThread
  public VideoPreviewActivity_ViewBinding(VideoPreviewActivity target) {
    // Uses the window's decor view as the root when none is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPreviewActivity_ViewBinding(VideoPreviewActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a wrong view type fails with an error naming the
    // field.
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", PreVideoView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.doneBtn = Utils.findRequiredViewAsType(source, R.id.doneBtn, "field 'doneBtn'", TextView.class);
    target.parentLL = Utils.findRequiredViewAsType(source, R.id.parentLL, "field 'parentLL'", LinearLayout.class);
    target.btnWrap = Utils.findRequiredViewAsType(source, R.id.btnWrap, "field 'btnWrap'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPreviewActivity target = this.target;
    // Bindings can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views after unbind.
    target.toolbarView = null;
    target.videoView = null;
    target.container = null;
    target.doneBtn = null;
    target.parentLL = null;
    target.btnWrap = null;
  }
}
