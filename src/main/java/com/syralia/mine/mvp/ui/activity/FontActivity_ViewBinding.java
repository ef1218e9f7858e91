/*
 * Binds FontActivity's toolbar, font list, the two preview texts and the two avatar views, and
 * sets them back to null in unbind. It attaches no click listeners, so there is nothing to detach.
 * Each lookup throws if the id is missing from the layout or the view is not of the expected type.
 */
package com.syralia.mine.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;

public class FontActivity_ViewBinding implements Unbinder {
    private FontActivity target;

    @UiThread
    public FontActivity_ViewBinding(FontActivity target) {
        // Searches the decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FontActivity_ViewBinding(FontActivity target, View source) {
        this.target = target;

        // Every field is required; a missing id fails at bind time instead of later as a null
        // field.
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarView'", ToolbarView.class);
        target.mRecyclerViewList = Utils.findRequiredViewAsType(source, R.id.mine_font_item_list, "field 'mRecyclerViewList'", RecyclerView.class);
        target.mPreviewOne = Utils.findRequiredViewAsType(source, R.id.mine_font_preview_text_one, "field 'mPreviewOne'", TextView.class);
        target.mPreviewTwo = Utils.findRequiredViewAsType(source, R.id.mine_font_preview_text_two, "field 'mPreviewTwo'", TextView.class);
        target.mMyAvatarView = Utils.findRequiredViewAsType(source, R.id.font_my_avatar, "field 'mMyAvatarView'", CircleImageView.class);
        target.mOtherAvatarView = Utils.findRequiredViewAsType(source, R.id.font_other_avatar, "field 'mOtherAvatarView'", CircleImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FontActivity target = this.target;
        // Guards against a second unbind; target is nulled before the fields so the binding cannot
        // be reused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarView = null;
        target.mRecyclerViewList = null;
        target.mPreviewOne = null;
        target.mPreviewTwo = null;
        target.mMyAvatarView = null;
        target.mOtherAvatarView = null;
    }
}
