/*
 * Binds MomentPreviewVideoContainer's cover image, loading bar and texture view to views found by
 * id under a source view, and routes clicks on the texture view to onClickAnimator through a
 * debouncing listener. unbind clears these fields and the click listener, and can succeed only
 * once.
 */
package com.syralia.moment.mvp.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.media.video.view.AutoFitTextureView;
import com.syralia.moment.R;

public class MomentPreviewVideoContainer_ViewBinding implements Unbinder {
  private MomentPreviewVideoContainer target;

  private View videoView;

  @UiThread
  public MomentPreviewVideoContainer_ViewBinding(MomentPreviewVideoContainer target) {
    // Searches the container itself, since the container inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public MomentPreviewVideoContainer_ViewBinding(final MomentPreviewVideoContainer target,
      View source) {
    this.target = target;

    View view;
    target.mVideoImage = Utils.findRequiredViewAsType(source, R.id.moment_preview_video_image, "field 'mVideoImage'", ImageView.class);
    target.mVideoLoading = Utils.findRequiredViewAsType(source, R.id.moment_preview_video_loading, "field 'mVideoLoading'", ProgressBar.class);
    // findRequiredView throws when the id is absent, and the quoted description is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.moment_preview_video, "field 'mAutoFitTextureView' and method 'onClickAnimator'");
    target.mAutoFitTextureView = Utils.castView(view, R.id.moment_preview_video, "field 'mAutoFitTextureView'", AutoFitTextureView.class);
    // Kept so unbind can detach the click listener.
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAnimator();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentPreviewVideoContainer target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoImage = null;
    target.mVideoLoading = null;
    target.mAutoFitTextureView = null;

    videoView.setOnClickListener(null);
    videoView = null;
  }
}
