/*
 * Looks up each of the toolbar's child views by id and stores it in the matching package-private
 * ToolbarView field, then clears them all on unbind. ToolbarView.initView reaches it through
 * ButterKnife.bind(this), with the toolbar as both target and source of the lookups.
 */
package com.syralia.base.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.R;

public class ToolbarView_ViewBinding implements Unbinder {
  private ToolbarView target;

  @UiThread
  public ToolbarView_ViewBinding(ToolbarView target) {
    // The one-argument form searches the toolbar's own view hierarchy.
    this(target, target);
  }

  @UiThread
  public ToolbarView_ViewBinding(ToolbarView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing or, for
    // typed lookups, when the view has another type, so a layout lacking any of these ids fails at
    // bind time.
    target.toolbarStatusView = Utils.findRequiredView(source, R.id.toolbar_status_view, "field 'toolbarStatusView'");
    target.toolbarLImg = Utils.findRequiredViewAsType(source, R.id.toolbar_l_img, "field 'toolbarLImg'", ImageView.class);
    target.toolbarLTxt = Utils.findRequiredViewAsType(source, R.id.toolbar_l_txt, "field 'toolbarLTxt'", TextView.class);
    target.toolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'", TextView.class);
    target.toolbarLoading = Utils.findRequiredViewAsType(source, R.id.toolbar_loading, "field 'toolbarLoading'", LoadingSmallView.class);
    target.toolbarRTxt = Utils.findRequiredViewAsType(source, R.id.toolbar_r_txt, "field 'toolbarRTxt'", TextView.class);
    target.toolbarRImg2 = Utils.findRequiredViewAsType(source, R.id.toolbar_r_img2, "field 'toolbarRImg2'", ImageView.class);
    target.toolbarRImg1 = Utils.findRequiredViewAsType(source, R.id.toolbar_r_img1, "field 'toolbarRImg1'", ImageView.class);
    target.toolbarShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    target.toolbarRedDot = Utils.findRequiredView(source, R.id.toolbar_red_dot, "field 'toolbarRedDot'");
    target.toolbarRCustom = Utils.findRequiredViewAsType(source, R.id.toolbar_r_custom, "field 'toolbarRCustom'", LinearLayout.class);
    target.toolbarLCustom = Utils.findRequiredViewAsType(source, R.id.toolbar_l_custom, "field 'toolbarLCustom'", LinearLayout.class);
    target.toolbarTitleCustom = Utils.findRequiredViewAsType(source, R.id.toolbar_title_custom, "field 'toolbarTitleCustom'", LinearLayout.class);
    target.toolbarLSplit = Utils.findRequiredView(source, R.id.toolbar_l_split, "field 'toolbarLSplit'");
    target.toolbarRSplit = Utils.findRequiredView(source, R.id.toolbar_r_split, "field 'toolbarRSplit'");
    target.toolbarSkinBackground = Utils.findRequiredViewAsType(source, R.id.toolbar_skin_background, "field 'toolbarSkinBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because the first one nulls the target. After unbinding, every view
    // field on the toolbar is null, so its setters can no longer run.
    ToolbarView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarStatusView = null;
    target.toolbarLImg = null;
    target.toolbarLTxt = null;
    target.toolbarTitleTv = null;
    target.toolbarLoading = null;
    target.toolbarRTxt = null;
    target.toolbarRImg2 = null;
    target.toolbarRImg1 = null;
    target.toolbarShadow = null;
    target.toolbarRedDot = null;
    target.toolbarRCustom = null;
    target.toolbarLCustom = null;
    target.toolbarTitleCustom = null;
    target.toolbarLSplit = null;
    target.toolbarRSplit = null;
    target.toolbarSkinBackground = null;
  }
}
