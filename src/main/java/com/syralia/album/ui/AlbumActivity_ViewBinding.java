/*
 * Connects AlbumActivity's annotated fields and click handlers to its views. The constructor finds
 * each required view by id, casts it, assigns it into the activity and installs debounced click
 * listeners that call the handler methods. It keeps the clicked views so that unbind can detach
 * their listeners and null the activity's fields.
 */
package com.syralia.album.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syralia.album.R;
import com.syralia.base.view.ToolbarView;

public class AlbumActivity_ViewBinding implements Unbinder {
  private AlbumActivity target;

  private View previewView;

  private View maskView;

  private View folderButtonView;

  @UiThread
  public AlbumActivity_ViewBinding(AlbumActivity target) {
    // The one-argument form binds against the window's decor view, so the activity's layout must
    // already be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumActivity_ViewBinding(final AlbumActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
    target.originCb = Utils.findRequiredViewAsType(source, R.id.origin_cb, "field 'originCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.preview_bt, "field 'previewBt' and method 'onPreviewBtClicked'");
    target.previewBt = Utils.castView(view, R.id.preview_bt, "field 'previewBt'", Button.class);
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewBtClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mask, "field 'mask' and method 'onMaskClicked'");
    target.mask = view;
    maskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaskClicked();
      }
    });
    // The folder button has no field on the activity, only a click handler, so the view is stored
    // only here.
    view = Utils.findRequiredView(source, R.id.folder_bt, "method 'onFolderBtClicked'");
    folderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFolderBtClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumActivity target = this.target;
    // Calling unbind a second time fails, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.originCb = null;
    target.previewBt = null;
    target.mask = null;

    // Listeners are removed so the views no longer reach the activity through these handlers.
    previewView.setOnClickListener(null);
    previewView = null;
    maskView.setOnClickListener(null);
    maskView = null;
    folderButtonView.setOnClickListener(null);
    folderButtonView = null;
  }
}
