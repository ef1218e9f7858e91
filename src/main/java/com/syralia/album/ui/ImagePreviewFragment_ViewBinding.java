/*
 * Binds ImagePreviewFragment's two image views from a root view and clears them again on unbind.
 */
package com.syralia.album.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.syralia.album.R;
import com.syralia.base.view.PhotoView;

public class ImagePreviewFragment_ViewBinding implements Unbinder {
  private ImagePreviewFragment target;

  @UiThread
  public ImagePreviewFragment_ViewBinding(ImagePreviewFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the layout lacks that id or the view has
    // another type.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", PhotoView.class);
    target.subImageIv = Utils.findRequiredViewAsType(source, R.id.sub_image_iv, "field 'subImageIv'", SubsamplingScaleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIv = null;
    target.subImageIv = null;
  }
}
