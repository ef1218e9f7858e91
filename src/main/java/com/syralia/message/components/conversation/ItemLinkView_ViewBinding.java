/*
 * Connects ItemLinkView's annotated view fields to views in its inflated layout and releases them
 * again. The constructor looks up each id in the source view, casts the result to the field's
 * declared type and assigns it straight into the target's package-visible field. unbind clears
 * every one of those fields. ButterKnife.bind(this) in ItemLinkView.initView creates this binding
 * with the view as both target and source, so the layout must already be inflated.
 */
package com.syralia.message.components.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.CircleImageView;
import com.syralia.message.R;

public class ItemLinkView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private ItemLinkView target;

  @UiThread
  public ItemLinkView_ViewBinding(ItemLinkView target) {
    // With no separate source, every lookup searches the target view's own hierarchy.
    this(target, target);
  }

  @UiThread
  public ItemLinkView_ViewBinding(ItemLinkView target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is missing or the view
    // has another type, so a layout lacking any of these ids can't be bound at all.
    target.linkParent = Utils.findRequiredViewAsType(source, R.id.link_parent, "field 'linkParent'", ConstraintLayout.class);
    target.mLinkNameTv = Utils.findRequiredViewAsType(source, R.id.link_name_tv, "field 'mLinkNameTv'", TextView.class);
    target.mLinkDescTv = Utils.findRequiredViewAsType(source, R.id.link_desc_tv, "field 'mLinkDescTv'", TextView.class);
    target.mLinkIconIv = Utils.findRequiredViewAsType(source, R.id.link_icon_iv, "field 'mLinkIconIv'", ImageView.class);
    // The split line is used only as a plain View, so it is looked up without a type cast.
    target.mLinkSplitLine = Utils.findRequiredView(source, R.id.link_split_line, "field 'mLinkSplitLine'");
    target.mLinkOriginTv = Utils.findRequiredViewAsType(source, R.id.link_origin_content_tv, "field 'mLinkOriginTv'", TextView.class);
    target.communityParent = Utils.findRequiredViewAsType(source, R.id.community_parent, "field 'communityParent'", ConstraintLayout.class);
    target.cAvatar = Utils.findRequiredViewAsType(source, R.id.community_avatar, "field 'cAvatar'", CircleImageView.class);
    target.cName = Utils.findRequiredViewAsType(source, R.id.community_author, "field 'cName'", TextView.class);
    target.cContent = Utils.findRequiredViewAsType(source, R.id.community_content, "field 'cContent'", TextView.class);
    target.cImageBlur = Utils.findRequiredViewAsType(source, R.id.community_image_blur, "field 'cImageBlur'", ImageView.class);
    target.cImage = Utils.findRequiredViewAsType(source, R.id.community_image, "field 'cImage'", ImageView.class);
    target.cIsVideo = Utils.findRequiredViewAsType(source, R.id.community_is_video, "field 'cIsVideo'", ImageView.class);
    target.cardParent = Utils.findRequiredViewAsType(source, R.id.card_parent, "field 'cardParent'", ConstraintLayout.class);
    target.cardContent = Utils.findRequiredViewAsType(source, R.id.card_content, "field 'cardContent'", TextView.class);
    target.topicParent = Utils.findRequiredViewAsType(source, R.id.topic_parent, "field 'topicParent'", ConstraintLayout.class);
    target.mTopicNameTv = Utils.findRequiredViewAsType(source, R.id.topic_name_tv, "field 'mTopicNameTv'", TextView.class);
    target.mTopicDescTv = Utils.findRequiredViewAsType(source, R.id.topic_desc_tv, "field 'mTopicDescTv'", TextView.class);
    target.mTopicIconIv = Utils.findRequiredViewAsType(source, R.id.topic_icon_iv, "field 'mTopicIconIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemLinkView target = this.target;
    // A second unbind is refused with an exception, not silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, then each field is nulled, so the item view no longer holds
    // its child views.
    this.target = null;

    target.linkParent = null;
    target.mLinkNameTv = null;
    target.mLinkDescTv = null;
    target.mLinkIconIv = null;
    target.mLinkSplitLine = null;
    target.mLinkOriginTv = null;
    target.communityParent = null;
    target.cAvatar = null;
    target.cName = null;
    target.cContent = null;
    target.cImageBlur = null;
    target.cImage = null;
    target.cIsVideo = null;
    target.cardParent = null;
    target.cardContent = null;
    target.topicParent = null;
    target.mTopicNameTv = null;
    target.mTopicDescTv = null;
    target.mTopicIconIv = null;
  }
}
