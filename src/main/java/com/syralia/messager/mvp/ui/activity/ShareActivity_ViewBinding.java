/*
 * Binds the view fields of a ShareActivity to views looked up by id, and later clears them again.
 * A binding is made by one of the two constructors, which fill every field at once, and is
 * released by unbind, which nulls the same fields. The views cover the cover image and video flag
 * and time, a multi-image list, file, link and text previews, an error area, the content root, and
 * the back, forward and share controls with their divider lines. The binding keeps the activity as
 * its target until unbind, and unbind may run only once.
 */
package com.syralia.messager.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.SettingItemView;
import com.syralia.messager.R;

public class ShareActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; set to null by unbind, which then treats null as
     * "already cleared".
     */
    private ShareActivity target;

    /**
     * Uses the window's decor view as the root to search, so the activity's content view must
     * already be set or the required lookups below fail.
     */
    @UiThread
    public ShareActivity_ViewBinding(ShareActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each Butter Knife required lookup throws IllegalStateException, naming the field from the
     * quoted description, if the id is not found under source; the AsType variants also fail if
     * the view is not of the given class. A layout missing any one of these ids therefore fails
     * the whole binding at construction.
     */
    @UiThread
    public ShareActivity_ViewBinding(ShareActivity target, View source) {
        this.target = target;

        target.coverIv = Utils.findRequiredViewAsType(source, R.id.cover_iv, "field 'coverIv'", ImageView.class);
        target.videoFlagIv = Utils.findRequiredViewAsType(source, R.id.video_flag_iv, "field 'videoFlagIv'", ImageView.class);
        target.videoTimeTv = Utils.findRequiredViewAsType(source, R.id.video_time_tv, "field 'videoTimeTv'", TextView.class);
        target.multiImageRv = Utils.findRequiredViewAsType(source, R.id.multi_image_rv, "field 'multiImageRv'", RecyclerView.class);
        target.fileTypeTv = Utils.findRequiredViewAsType(source, R.id.file_type_tv, "field 'fileTypeTv'", TextView.class);
        target.fileTypeIv = Utils.findRequiredViewAsType(source, R.id.file_type_iv, "field 'fileTypeIv'", ImageView.class);
        target.fileSizeTv = Utils.findRequiredViewAsType(source, R.id.file_size_tv, "field 'fileSizeTv'", TextView.class);
        target.fileContentTv = Utils.findRequiredViewAsType(source, R.id.file_content_tv, "field 'fileContentTv'", TextView.class);
        target.fileWrap = Utils.findRequiredViewAsType(source, R.id.file_wrap, "field 'fileWrap'", ConstraintLayout.class);
        // Looked up as a plain View with no type check, because only its presence is needed, not a
        // specific class.
        target.linkBackgroundView = Utils.findRequiredView(source, R.id.link_background_view, "field 'linkBackgroundView'");
        target.linkIconIv = Utils.findRequiredViewAsType(source, R.id.link_icon_iv, "field 'linkIconIv'", ImageView.class);
        target.linkTitleTv = Utils.findRequiredViewAsType(source, R.id.link_title_tv, "field 'linkTitleTv'", TextView.class);
        target.linkTitleDesc = Utils.findRequiredViewAsType(source, R.id.link_title_desc, "field 'linkTitleDesc'", TextView.class);
        target.linkWrap = Utils.findRequiredViewAsType(source, R.id.link_wrap, "field 'linkWrap'", ConstraintLayout.class);
        target.textBackgroundView = Utils.findRequiredView(source, R.id.text_background_view, "field 'textBackgroundView'");
        target.textWrap = Utils.findRequiredViewAsType(source, R.id.text_wrap, "field 'textWrap'", ConstraintLayout.class);
        target.textContentTv = Utils.findRequiredViewAsType(source, R.id.text_content_tv, "field 'textContentTv'", TextView.class);
        target.textLengthTv = Utils.findRequiredViewAsType(source, R.id.text_length_tv, "field 'textLengthTv'", TextView.class);
        target.errorWrap = Utils.findRequiredViewAsType(source, R.id.error_wrap, "field 'errorWrap'", ConstraintLayout.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ConstraintLayout.class);
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", Button.class);
        target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
        // The forward and share entries are custom SettingItemView widgets, so the layout must
        // declare those ids with that class or the typed lookup fails.
        target.forwardBtn = Utils.findRequiredViewAsType(source, R.id.forward_btn, "field 'forwardBtn'", SettingItemView.class);
        target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
        target.shareBtn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'shareBtn'", SettingItemView.class);
        target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareActivity target = this.target;
        // A second call finds target already null and throws, so unbind must be called exactly
        // once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so the binding no longer references the activity
        // even if a later step fails.
        this.target = null;

        // Nulling each field lets the views be released with the activity; the activity must not
        // touch these fields after unbind.
        target.coverIv = null;
        target.videoFlagIv = null;
        target.videoTimeTv = null;
        target.multiImageRv = null;
        target.fileTypeTv = null;
        target.fileTypeIv = null;
        target.fileSizeTv = null;
        target.fileContentTv = null;
        target.fileWrap = null;
        target.linkBackgroundView = null;
        target.linkIconIv = null;
        target.linkTitleTv = null;
        target.linkTitleDesc = null;
        target.linkWrap = null;
        target.textBackgroundView = null;
        target.textWrap = null;
        target.textContentTv = null;
        target.textLengthTv = null;
        target.errorWrap = null;
        target.content = null;
        target.backBtn = null;
        target.line1 = null;
        target.forwardBtn = null;
        target.line2 = null;
        target.shareBtn = null;
        target.line3 = null;
    }
}
