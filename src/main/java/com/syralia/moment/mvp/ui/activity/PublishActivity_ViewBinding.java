/*
 * Binds the publish screen's views into PublishActivity's fields and routes clicks on six views to
 * its single onViewClicked, which must tell them apart by the clicked view's id. Clickable views
 * are also kept in this object. unbind reverses the binding once: it clears the activity's fields,
 * then detaches every listener. The layout must be set before binding.
 */
package com.syralia.moment.mvp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.syralia.base.view.EmojiPagerGridView;
import com.syralia.base.view.HalfCircleView;
import com.syralia.base.view.ToolbarView;
import com.syralia.moment.R;

public class PublishActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private PublishActivity target;

  /**
   * Clickable views are held here, not only on the target, because unbind still needs them after
   * the target's fields are cleared; emptyBackgroundView has no target field at all.
   */
  private View albumBtView;

  private View keyboardBtView;

  private View emojiBtView;

  private View locationBtView;

  private View visibleBtView;

  private View emptyBackgroundView;

  @UiThread
  public PublishActivity_ViewBinding(PublishActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishActivity_ViewBinding(final PublishActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the source, and the quoted text names
    // the field in the error message; the typed variant also fails if the view is not of the given
    // class.
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.contentEt, "field 'contentEt'", EditText.class);
    target.emojiWrap = Utils.findRequiredViewAsType(source, R.id.emojiWrap, "field 'emojiWrap'", EmojiPagerGridView.class);
    target.recentPhotoFl = Utils.findRequiredViewAsType(source, R.id.recentPhotoFl, "field 'recentPhotoFl'", FrameLayout.class);
    target.inputWrap = Utils.findRequiredViewAsType(source, R.id.inputWrap, "field 'inputWrap'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.albumBt, "field 'albumBt' and method 'onViewClicked'");
    target.albumBt = Utils.castView(view, R.id.albumBt, "field 'albumBt'", ImageButton.class);
    albumBtView = view;
    // The listener captures target, so the view keeps the activity reachable until unbind removes
    // it; the debouncing base filters rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboardBt, "field 'keyboardBt' and method 'onViewClicked'");
    target.keyboardBt = Utils.castView(view, R.id.keyboardBt, "field 'keyboardBt'", ImageButton.class);
    keyboardBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emojiBt, "field 'emojiBt' and method 'onViewClicked'");
    target.emojiBt = Utils.castView(view, R.id.emojiBt, "field 'emojiBt'", ImageButton.class);
    emojiBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.spline = Utils.findRequiredView(source, R.id.spline, "field 'spline'");
    view = Utils.findRequiredView(source, R.id.locationBt, "field 'locationBt' and method 'onViewClicked'");
    target.locationBt = Utils.castView(view, R.id.locationBt, "field 'locationBt'", HalfCircleView.class);
    locationBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.visibleBt, "field 'visibleBt' and method 'onViewClicked'");
    target.visibleBt = Utils.castView(view, R.id.visibleBt, "field 'visibleBt'", HalfCircleView.class);
    visibleBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.selectedListRv = Utils.findRequiredViewAsType(source, R.id.selectedListRv, "field 'selectedListRv'", RecyclerView.class);
    target.topicFl = Utils.findRequiredViewAsType(source, R.id.topicFl, "field 'topicFl'", FlexboxLayout.class);
    // Only a click target: nothing is written to the activity, so this kept reference is the only
    // handle unbind has for removing its listener.
    view = Utils.findRequiredView(source, R.id.emptyBackgroundView, "method 'onViewClicked'");
    emptyBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishActivity target = this.target;
    // Reading and nulling target first makes a repeated unbind fail fast, instead of calling
    // methods on views already set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.contentEt = null;
    target.emojiWrap = null;
    target.recentPhotoFl = null;
    target.inputWrap = null;
    target.albumBt = null;
    target.keyboardBt = null;
    target.emojiBt = null;
    target.spline = null;
    target.locationBt = null;
    target.visibleBt = null;
    target.selectedListRv = null;
    target.topicFl = null;

    // The kept views are still non-null here because the target check above guarantees this is the
    // first unbind.
    albumBtView.setOnClickListener(null);
    albumBtView = null;
    keyboardBtView.setOnClickListener(null);
    keyboardBtView = null;
    emojiBtView.setOnClickListener(null);
    emojiBtView = null;
    locationBtView.setOnClickListener(null);
    locationBtView = null;
    visibleBtView.setOnClickListener(null);
    visibleBtView = null;
    emptyBackgroundView.setOnClickListener(null);
    emptyBackgroundView = null;
  }
}
