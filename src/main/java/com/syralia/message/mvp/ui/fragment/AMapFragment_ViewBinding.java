/*
 * Binds the annotated views of AMapFragment from a root view and wires the location button to
 * onViewClicked; unbind clears all of it again. Each lookup is required, so a missing or wrongly
 * typed view fails right at bind time with a message naming the field. The constructor is marked
 * for the UI thread, and unbind may run only once.
 */
package com.syralia.message.mvp.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.syralia.message.R;

public class AMapFragment_ViewBinding implements Unbinder {
  private AMapFragment target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View locationBtnView;

  @UiThread
  public AMapFragment_ViewBinding(final AMapFragment target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.location_btn, "field 'locationBtn' and method 'onViewClicked'");
    target.locationBtn = Utils.castView(view, R.id.location_btn, "field 'locationBtn'", ImageView.class);
    locationBtnView = view;
    // The debouncing listener drops rapid repeat clicks before it calls onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.centerMarker = Utils.findRequiredView(source, R.id.center_marker, "field 'centerMarker'");
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AMapFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.locationBtn = null;
    target.centerMarker = null;
    target.avatarIv = null;

    // Removes the listener so the button no longer calls into the released fragment.
    locationBtnView.setOnClickListener(null);
    locationBtnView = null;
  }
}
