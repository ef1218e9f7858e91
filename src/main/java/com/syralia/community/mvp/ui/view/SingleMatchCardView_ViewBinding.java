/*
 * Binds SingleMatchCardView's annotated fields to the views with matching ids under a source view,
 * and nulls them on unbind. Each binding instance can be unbound only once.
 */
package com.syralia.community.mvp.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.community.R;

public class SingleMatchCardView_ViewBinding implements Unbinder {
  private SingleMatchCardView target;

  @UiThread
  public SingleMatchCardView_ViewBinding(SingleMatchCardView target) {
    // The card view is used as its own source, because its layout is inflated into itself.
    this(target, target);
  }

  @UiThread
  public SingleMatchCardView_ViewBinding(SingleMatchCardView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so
    // every one of these ids must exist in the inflated layout.
    target.album_container = Utils.findRequiredViewAsType(source, R.id.album_container, "field 'album_container'", AlbumContainerLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_gender_and_age = Utils.findRequiredViewAsType(source, R.id.tv_gender_and_age, "field 'tv_gender_and_age'", TextView.class);
    target.iv_location_icon = Utils.findRequiredViewAsType(source, R.id.iv_location_icon, "field 'iv_location_icon'", ImageView.class);
    target.audio_record_layout = Utils.findRequiredViewAsType(source, R.id.audio_record_layout, "field 'audio_record_layout'", AudioRecordLayout.class);
    target.album_indicator = Utils.findRequiredViewAsType(source, R.id.album_indicator, "field 'album_indicator'", AlbumIndicatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleMatchCardView target = this.target;
    // A repeated unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the card's references to its child views.
    target.album_container = null;
    target.tv_name = null;
    target.tv_location = null;
    target.tv_gender_and_age = null;
    target.iv_location_icon = null;
    target.audio_record_layout = null;
    target.album_indicator = null;
  }
}
