/*
 * Binds VideoPlayerActivity's video view and routes clicks on parentLL to onClickVideo, undoing
 * both in unbind.
 */
package com.syralia.album.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.album.R;
import com.syralia.base.view.PreVideoView;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  private View parentView;

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", PreVideoView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.parentLL, "method 'onClickVideo'");
    parentView = view;
    // Rapid repeat clicks are filtered before onClickVideo is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVideo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;

    // The click listener is removed as well, so the retained view no longer calls into the
    // activity.
    parentView.setOnClickListener(null);
    parentView = null;
  }
}
