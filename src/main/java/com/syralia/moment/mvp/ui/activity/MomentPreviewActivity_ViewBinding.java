package com.syralia.moment.mvp.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.moment.R;

public class MomentPreviewActivity_ViewBinding implements Unbinder {
  private MomentPreviewActivity target;

  private View commentView;

  private View detailView;

  private View likeView;

  @UiThread
  public MomentPreviewActivity_ViewBinding(MomentPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentPreviewActivity_ViewBinding(MomentPreviewActivity target, View source) {
    this.target = target;

    target.parentContainerRl = Utils.findRequiredViewAsType(source, R.id.parent_container_rl, "field 'parentContainerRl'", RelativeLayout.class);
    target.mMomentPreviewFragmentContent = Utils.findRequiredViewAsType(source, R.id.moment_preview_fragment_content, "field 'mMomentPreviewFragmentContent'", FrameLayout.class);
    target.mDownBar = Utils.findRequiredView(source, R.id.moment_preview_down_bar, "field 'mDownBar'");
    target.mLikeButton = Utils.findRequiredViewAsType(source, R.id.moment_preview_like_iv, "field 'mLikeButton'", ImageView.class);
    target.mLikeCountText = Utils.findRequiredViewAsType(source, R.id.moment_preview_like_count_tv, "field 'mLikeCountText'", TextView.class);
    target.mCommentsCountText = Utils.findRequiredViewAsType(source, R.id.moment_preview_comments_count_tv, "field 'mCommentsCountText'", TextView.class);
    target.mAllDownBar = Utils.findRequiredView(source, R.id.moment_preview_all_down_bar, "field 'mAllDownBar'");
    target.mStateIcon = Utils.findRequiredViewAsType(source, R.id.moment_preview_state_iv, "field 'mStateIcon'", ImageView.class);
    target.mToolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    commentView = Utils.findRequiredView(source, R.id.moment_preview_comment_layout, "method 'clickComment'");
    commentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
    detailView = Utils.findRequiredView(source, R.id.moment_preview_detail_Layout, "method 'clickDetailMoment'");
    detailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDetailMoment();
      }
    });
    likeView = Utils.findRequiredView(source, R.id.moment_preview_like_layout, "method 'clickLike'");
    likeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLike();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentContainerRl = null;
    target.mMomentPreviewFragmentContent = null;
    target.mDownBar = null;
    target.mLikeButton = null;
    target.mLikeCountText = null;
    target.mCommentsCountText = null;
    target.mAllDownBar = null;
    target.mStateIcon = null;
    target.mToolbar = null;

    commentView.setOnClickListener(null);
    commentView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    likeView.setOnClickListener(null);
    likeView = null;
  }
}
