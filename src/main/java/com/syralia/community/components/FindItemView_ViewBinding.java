/*
 * Connects FindItemView's fields to the views in its inflated layout and releases them again. The
 * constructor looks up each view by id under the source view and checks its type, and unbind
 * clears the same fields so the item no longer holds those views.
 */
package com.syralia.community.components;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.CircleImageView;
import com.syralia.community.R;

public class FindItemView_ViewBinding implements Unbinder {
  private FindItemView target;

  /**
   * Uses the item view itself as the root to search.
   */
  @UiThread
  public FindItemView_ViewBinding(FindItemView target) {
    this(target, target);
  }

  @UiThread
  public FindItemView_ViewBinding(FindItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted field name appears in that error.
    target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.background_iv, "field 'backgroundIv'", ImageView.class);
    target.ballAnimView = Utils.findRequiredViewAsType(source, R.id.ball_anim_view, "field 'ballAnimView'", SurfaceView.class);
    target.title1Tv = Utils.findRequiredViewAsType(source, R.id.title_1_tv, "field 'title1Tv'", TextView.class);
    target.titleNotice = Utils.findRequiredViewAsType(source, R.id.title_notice, "field 'titleNotice'", TextView.class);
    target.titleAvatar = Utils.findRequiredViewAsType(source, R.id.title_avatar, "field 'titleAvatar'", CircleImageView.class);
    target.titleWrap = Utils.findRequiredViewAsType(source, R.id.title_wrap, "field 'titleWrap'", RelativeLayout.class);
    target.title2Tv = Utils.findRequiredViewAsType(source, R.id.title_2_tv, "field 'title2Tv'", TagTextView.class);
    target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.sub_title_tv, "field 'subTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindItemView target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundIv = null;
    target.ballAnimView = null;
    target.title1Tv = null;
    target.titleNotice = null;
    target.titleAvatar = null;
    target.titleWrap = null;
    target.title2Tv = null;
    target.subTitleTv = null;
  }
}
