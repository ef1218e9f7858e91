/*
 * Binds the preview's video view and wires the close, answer and end buttons to
 * onClosePreviewClick. The three button views are kept in fields only so that unbind can remove
 * their listeners and drop them.
 */
package com.syralia.callshow.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.callshow.R;
import com.syralia.callshow.mvp.ui.view.ItemCallShowView;

public class CallShowPreviewActivity_ViewBinding implements Unbinder {
  private CallShowPreviewActivity target;

  private View closePreviewView;

  private View answerCallView;

  private View endCallView;

  @UiThread
  public CallShowPreviewActivity_ViewBinding(CallShowPreviewActivity target) {
    // Uses the decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallShowPreviewActivity_ViewBinding(final CallShowPreviewActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.call_show_view, "field 'videoView'", ItemCallShowView.class);
    View view;
    // The quoted text names the bound method in the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.close_preview_tv, "method 'onClosePreviewClick'");
    closePreviewView = view;
    // The debouncing listener ignores further clicks until a re-enable step posted to the main
    // thread has run, so a quick double tap calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClosePreviewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_call_btn, "method 'onClosePreviewClick'");
    answerCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClosePreviewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_call_btn, "method 'onClosePreviewClick'");
    endCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClosePreviewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallShowPreviewActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;

    // Clearing each listener drops the activity reference captured by its anonymous listener.
    closePreviewView.setOnClickListener(null);
    closePreviewView = null;
    answerCallView.setOnClickListener(null);
    answerCallView = null;
    endCallView.setOnClickListener(null);
    endCallView = null;
  }
}
