/*
 * Binds the input box, view stub, nickname, content, location, avatar, mood image and loading
 * layout views of MomentDetailActivity to its fields when constructed. unbind clears all eight
 * fields again.
 */
package com.syralia.moment.mvp.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.CircleImageView;
import com.syralia.moment.R;
import com.syralia.moment.components.InputTextView;

public class MomentDetailActivity_ViewBinding implements Unbinder {
  private MomentDetailActivity target;

  @UiThread
  public MomentDetailActivity_ViewBinding(MomentDetailActivity target) {
    // Searches for the views under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentDetailActivity_ViewBinding(MomentDetailActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type with the given id; if a view is missing or of
    // the wrong type, an exception is thrown and binding stops.
    target.mInputTextView = Utils.findRequiredViewAsType(source, R.id.moment_detail_input, "field 'mInputTextView'", InputTextView.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.moment_detail_view_stub, "field 'mViewStub'", ViewStub.class);
    target.mNickNameText = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'mNickNameText'", TextView.class);
    target.mMomentContentText = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'mMomentContentText'", TextView.class);
    target.mMomentLocationText = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'mMomentLocationText'", TextView.class);
    target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'mCircleImageView'", CircleImageView.class);
    target.mMoodView = Utils.findRequiredViewAsType(source, R.id.mood_iv, "field 'mMoodView'", ImageView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.moment_detail_loading, "field 'mLoadingLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentDetailActivity target = this.target;
    // Clearing target first means a second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets every bound field back to null so the activity no longer holds its views after
    // unbinding.
    target.mInputTextView = null;
    target.mViewStub = null;
    target.mNickNameText = null;
    target.mMomentContentText = null;
    target.mMomentLocationText = null;
    target.mCircleImageView = null;
    target.mMoodView = null;
    target.mLoadingLayout = null;
  }
}
