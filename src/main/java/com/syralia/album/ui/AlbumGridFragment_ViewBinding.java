/*
 * Connects AlbumGridFragment's filter views to its fields and click handling. Each of the four
 * filter buttons is found by id, cast to ImageButton and stored on the fragment. Each also gets a
 * debounced listener that calls the single onClicked method. The mask is bound as a field only.
 * unbind reverses this: it nulls the fragment's fields and removes the listeners.
 */
package com.syralia.album.ui;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.album.R;

public class AlbumGridFragment_ViewBinding implements Unbinder {
  private AlbumGridFragment target;

  private View filterView;

  private View filterPictureView;

  private View filterVideoView;

  private View filterAllView;

  @UiThread
  public AlbumGridFragment_ViewBinding(final AlbumGridFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.album_filter, "field 'albumFilter' and method 'onClicked'");
    target.albumFilter = Utils.castView(view, R.id.album_filter, "field 'albumFilter'", ImageButton.class);
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that onClicked can tell the four buttons apart by id.
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_filter_picture, "field 'albumFilterPicture' and method 'onClicked'");
    target.albumFilterPicture = Utils.castView(view, R.id.album_filter_picture, "field 'albumFilterPicture'", ImageButton.class);
    filterPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_filter_video, "field 'albumFilterVideo' and method 'onClicked'");
    target.albumFilterVideo = Utils.castView(view, R.id.album_filter_video, "field 'albumFilterVideo'", ImageButton.class);
    filterVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_filter_all, "field 'albumFilterAll' and method 'onClicked'");
    target.albumFilterAll = Utils.castView(view, R.id.album_filter_all, "field 'albumFilterAll'", ImageButton.class);
    filterAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // The mask gets no listener in this binding, so taps on it do nothing through here.
    target.albumFilterMask = Utils.findRequiredView(source, R.id.album_filter_mask, "field 'albumFilterMask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumGridFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumFilter = null;
    target.albumFilterPicture = null;
    target.albumFilterVideo = null;
    target.albumFilterAll = null;
    target.albumFilterMask = null;

    // Removing the listeners means the buttons no longer reach the fragment through these handlers
    // once it is unbound.
    filterView.setOnClickListener(null);
    filterView = null;
    filterPictureView.setOnClickListener(null);
    filterPictureView = null;
    filterVideoView.setOnClickListener(null);
    filterVideoView = null;
    filterAllView.setOnClickListener(null);
    filterAllView = null;
  }
}
