/*
 * Connects BrowserActivity's fields and click handlers to views in its layout, in ButterKnife's
 * binding style. The constructor looks up each required view by id and assigns it to the activity.
 * It then attaches debounced click listeners that forward to the activity's onCloseClick,
 * onBackClick, onForwardClick and onLoadClick. unbind reverses all of this exactly once: it clears
 * the activity's view fields, detaches the listeners and drops every reference it holds.
 */
package com.syralia.web.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.syralia.browser.ui.view.NestedScrollWebView;
import com.syralia.web.R;
import com.syralia.web.ui.component.BottomBarLayout;
import com.syralia.web.ui.component.UrlBarLayout;

//unbind(),就是取消控件的资源绑定
public class BrowserActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings have already been cleared.
   */
  private BrowserActivity target;

  /**
   * Kept only so unbind can remove the listeners again; the back, forward and load buttons get no
   * activity field and exist only here.
   */
  private View closeBtnView;

  private View backBtnView;

  private View forwardBtnView;

  private View loadBtnView;

  @UiThread
  public BrowserActivity_ViewBinding(BrowserActivity target) {
    // Uses the window's decor view as the root, so every id below must be somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowserActivity_ViewBinding(final BrowserActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", NestedScrollWebView.class);
    target.mUrlBarLayout = Utils.findRequiredViewAsType(source, R.id.url_bar_layout, "field 'mUrlBarLayout'", UrlBarLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mBottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'mBottomBarLayout'", BottomBarLayout.class);
    target.mVideoContainerLayout = Utils.findRequiredViewAsType(source, R.id.video_container_layout, "field 'mVideoContainerLayout'", FrameLayout.class);
    // The close button is both assigned to mCloseBtn and given a click handler, so it is fetched
    // untyped first and cast afterwards.
    View view = Utils.findRequiredView(source, R.id.close_ib, "field 'mCloseBtn' and method 'onCloseClick'");
    target.mCloseBtn = Utils.castView(view, R.id.close_ib, "field 'mCloseBtn'", ImageButton.class);
    closeBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a double tap calls onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_ib, "method 'onBackClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forward_ib, "method 'onForwardClick'");
    forwardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForwardClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.load_ib, "method 'onLoadClick'");
    loadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoadClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowserActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mWebView = null;
    target.mUrlBarLayout = null;
    target.mProgressBar = null;
    target.mBottomBarLayout = null;
    target.mVideoContainerLayout = null;
    target.mCloseBtn = null;

    // Listeners are cleared so the views no longer hold the anonymous classes that capture the
    // activity.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    forwardBtnView.setOnClickListener(null);
    forwardBtnView = null;
    loadBtnView.setOnClickListener(null);
    loadBtnView = null;
  }
}
