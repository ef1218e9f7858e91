/*
 * Binds and unbinds the view fields of NoSupportFileActivity for the Butterknife library. The
 * constructor looks up each required view by id under the given root and assigns it to the
 * matching field of the target. unbind sets all those fields back to null and drops the target.
 */
package com.syralia.message.mvp.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.ToolbarView;
import com.syralia.message.R;

public class NoSupportFileActivity_ViewBinding implements Unbinder {
    private NoSupportFileActivity target;

    @UiThread
    public NoSupportFileActivity_ViewBinding(NoSupportFileActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoSupportFileActivity_ViewBinding(NoSupportFileActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view with that id is missing or has another type; the
        // quoted field name is used in that error message.
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.noSupportWrap = Utils.findRequiredViewAsType(source, R.id.noSupportWrap, "field 'noSupportWrap'", Group.class);
        target.fileTypeTv = Utils.findRequiredViewAsType(source, R.id.file_type_tv, "field 'fileTypeTv'", TextView.class);
        target.fileTypeIv = Utils.findRequiredViewAsType(source, R.id.file_type_iv, "field 'fileTypeIv'", ImageView.class);
        target.fileNameTv = Utils.findRequiredViewAsType(source, R.id.file_name_tv, "field 'fileNameTv'", TextView.class);
        target.fileOpenButton = Utils.findRequiredViewAsType(source, R.id.file_open_button, "field 'fileOpenButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoSupportFileActivity target = this.target;
        // A second call to unbind fails here instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarView = null;
        target.webView = null;
        target.noSupportWrap = null;
        target.fileTypeTv = null;
        target.fileTypeIv = null;
        target.fileNameTv = null;
        target.fileOpenButton = null;
    }
}
