/*
 * ButterKnife binding that sets AmapView.mapView to the map_view child of the source view,
 * throwing if it is missing or not an AMap MapView. unbind nulls that field and its own target, so
 * a second unbind throws IllegalStateException.
 */
package com.syralia.message.components.map;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.syralia.message.R;

public class AmapView_ViewBinding implements Unbinder {
  private AmapView target;

  @UiThread
  public AmapView_ViewBinding(AmapView target) {
    // The view serves as its own source for view lookups.
    this(target, target);
  }

  @UiThread
  public AmapView_ViewBinding(AmapView target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmapView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
  }
}
