/*
 * Binds MatchTutorView's annotated fields to the views with matching ids under a source view, and
 * clears those fields again on unbind. The binding keeps the target only until unbind, and a
 * second unbind call fails.
 */
package com.syralia.community.mvp.ui.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.community.R;

public class MatchTutorView_ViewBinding implements Unbinder {
  private MatchTutorView target;

  @UiThread
  public MatchTutorView_ViewBinding(MatchTutorView target) {
    // With a single argument, the target view is also searched as its own source, which is the
    // case for a view that inflated its layout into itself.
    this(target, target);
  }

  @UiThread
  public MatchTutorView_ViewBinding(MatchTutorView target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has a different
    // type, so the layout must contain every one of these ids.
    target.bottomCard = Utils.findRequiredViewAsType(source, R.id.bottomCard, "field 'bottomCard'", SingleMatchCardView.class);
    target.firstShadowLayerFl = Utils.findRequiredViewAsType(source, R.id.firstShadowLayerFl, "field 'firstShadowLayerFl'", FrameLayout.class);
    target.topCard = Utils.findRequiredViewAsType(source, R.id.topCard, "field 'topCard'", SingleMatchCardView.class);
    target.secondShadowLayerFl = Utils.findRequiredViewAsType(source, R.id.secondShadowLayerFl, "field 'secondShadowLayerFl'", FrameLayout.class);
    target.dislikeIv = Utils.findRequiredViewAsType(source, R.id.dislikeIv, "field 'dislikeIv'", ImageView.class);
    target.dislikeTipsTv = Utils.findRequiredViewAsType(source, R.id.dislikeTipsTv, "field 'dislikeTipsTv'", TextView.class);
    target.likeIv = Utils.findRequiredViewAsType(source, R.id.likeIv, "field 'likeIv'", ImageView.class);
    target.likeTipsTv = Utils.findRequiredViewAsType(source, R.id.likeTipsTv, "field 'likeTipsTv'", TextView.class);
    target.heartAnimRl = Utils.findRequiredViewAsType(source, R.id.heartAnimRl, "field 'heartAnimRl'", RelativeLayout.class);
    target.heartAnimView = Utils.findRequiredViewAsType(source, R.id.heartAnimView, "field 'heartAnimView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchTutorView target = this.target;
    // Rejects a second unbind; the target is cleared right after this check, so only the first
    // call passes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to the bound views.
    target.bottomCard = null;
    target.firstShadowLayerFl = null;
    target.topCard = null;
    target.secondShadowLayerFl = null;
    target.dislikeIv = null;
    target.dislikeTipsTv = null;
    target.likeIv = null;
    target.likeTipsTv = null;
    target.heartAnimRl = null;
    target.heartAnimView = null;
  }
}
